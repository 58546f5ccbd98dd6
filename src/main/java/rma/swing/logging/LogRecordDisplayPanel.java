/*
 * The default log record display: a table of time, level, logger, message and thrown, newest
 * record last.
 */
package rma.swing.logging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJPanel;

public class LogRecordDisplayPanel extends RmaJPanel implements ILogRecordDisplay {
    /**
     * One shared formatter, used only for formatMessage, which localizes the message and fills in
     * its parameters.
     */
    private static final SimpleFormatter FORMATTER = new SimpleFormatter();
    private final DefaultTableModel _model = new DefaultTableModel(
            new Object[] {"Time", "Level", "Logger", "Message", "Thrown"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable _table = new JTable(_model);

    public LogRecordDisplayPanel() {
        super(new BorderLayout());
        JScrollPane scroll = new JScrollPane(_table);
        scroll.setPreferredSize(new Dimension(600, 300));
        add(scroll, BorderLayout.CENTER);
    }

    @Override
    public void addLogRecord(LogRecord record) {
        Throwable t = record.getThrown();
        // The time shows whole seconds, with milliseconds dropped. The thrown column holds the
        // throwable's toString (class and message, no stack trace), or "" when there is none.
        _model.addRow(new Object[] {
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis())),
            record.getLevel(), record.getLoggerName(), FORMATTER.formatMessage(record),
            t == null ? "" : t.toString()});
        // Scrolls to the row just added after each add, so the newest record stays in view.
        int last = _model.getRowCount() - 1;
        _table.scrollRectToVisible(_table.getCellRect(last, 0, true));
    }

    @Override
    public void clearAllLogRecords() {
        // Setting the count to 0 drops every row. The menu bar's Clear item reaches this through
        // the interface.
        _model.setRowCount(0);
    }

    @Override
    public Component getComponent() {
        // The panel itself is the component the window places.
        return this;
    }
}
