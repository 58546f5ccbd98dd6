/*
 * The menu bar of the log window: an Edit menu whose Clear item empties the display.
 */
package rma.swing.logging;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class LogRecordMenuBar extends JMenuBar {
    private final ILogRecordDisplay _display;

    public LogRecordMenuBar(ILogRecordDisplay display) {
        _display = display;
    }

    public void buildMenu() {
        removeAll();
        JMenu edit = new JMenu("Edit");
        JMenuItem clear = new JMenuItem("Clear");
        clear.addActionListener(e -> _display.clearAllLogRecords());
        edit.add(clear);
        add(edit);
    }
}
