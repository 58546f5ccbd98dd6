/*
 * A right-aligned row of command buttons chosen by bit flags (OK_BUTTON 8, CANCEL_BUTTON 4). A
 * press calls each listener with an ActionEvent whose id is the button's flag. The OK button
 * becomes the root pane's default button once the panel is in a window.
 */
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class ButtonCmdPanel extends RmaJPanel {
    public static final int OK_BUTTON = 8;
    public static final int CANCEL_BUTTON = 4;

    private final Map<Integer, JButton> _buttons = new LinkedHashMap<>();
    private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();

    public ButtonCmdPanel(int buttonFlags) {
        super(new FlowLayout(FlowLayout.RIGHT));
        addButton(buttonFlags, OK_BUTTON, "OK");
        addButton(buttonFlags, CANCEL_BUTTON, "Cancel");
    }

    private void addButton(int flags, int flag, String text) {
        if ((flags & flag) == 0) {
            return;
        }
        JButton b = new RmaJButton(text);
        b.addActionListener(e -> fire(new ActionEvent(this, flag, b.getText())));
        _buttons.put(flag, b);
        add(b);
    }

    private void fire(ActionEvent e) {
        for (ButtonCmdPanelListener l : new ArrayList<>(_listeners)) {
            l.buttonCmdActionPerformed(e);
        }
    }

    public void addCmdPanelListener(ButtonCmdPanelListener l) {
        _listeners.add(l);
    }

    /** The button for one flag, or null if the panel has none. */
    public JButton getButton(int flag) {
        return _buttons.get(flag);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        JRootPane root = SwingUtilities.getRootPane(this);
        JButton ok = _buttons.get(OK_BUTTON);
        if (root != null && ok != null) {
            root.setDefaultButton(ok);
        }
    }
}
