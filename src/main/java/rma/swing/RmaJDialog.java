/*
 * The library's base dialog: a JDialog with optional Enter and Escape key bindings. Enter clicks
 * the root pane's default button (ButtonCmdPanel makes its OK button the default). Escape clicks
 * the Cancel button of a ButtonCmdPanel in the dialog, or else closes the window as its close box
 * would.
 */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class RmaJDialog extends JDialog {
    /**
     * Names under which both the InputMap and the ActionMap of the root pane hold a binding;
     * bindKey removes a binding by the same name.
     */
    private static final String ENTER_ACTION = "rmaEnterKey";
    private static final String ESCAPE_ACTION = "rmaEscapeKey";

    public RmaJDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public RmaJDialog(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * With false the binding is removed; each call with true puts a new action under the same
     * name, replacing the last.
     */
    public void registerEnterKey(boolean register) {
        bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION, register, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The default button is looked up when the key is pressed, so one set after
                // registering is used; a missing or disabled button makes Enter do nothing.
                JButton b = getRootPane().getDefaultButton();
                if (b != null && b.isEnabled()) {
                    b.doClick();
                }
            }
        });
    }

    public void registerEscapeKey(boolean register) {
        bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION, register, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Takes the first ButtonCmdPanel found by a depth-first search of the content
                // pane.
                ButtonCmdPanel panel = findCmdPanel(getContentPane());
                JButton cancel = panel == null ? null : panel.getButton(ButtonCmdPanel.CANCEL_BUTTON);
                if (cancel != null) {
                    cancel.doClick();
                } else {
                    // Goes through the window's closing event, so the default close operation and
                    // any WindowListener run as they would for the close box.
                    dispatchEvent(new WindowEvent(RmaJDialog.this, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
    }

    private void bindKey(KeyStroke key, String name, boolean register, AbstractAction action) {
        JRootPane root = getRootPane();
        if (register) {
            // WHEN_IN_FOCUSED_WINDOW makes the key work whichever component in the dialog has
            // focus.
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
            root.getActionMap().put(name, action);
        } else {
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(key);
            root.getActionMap().remove(name);
        }
    }

    /**
     * Searches depth first in component order and returns null when no panel is found.
     */
    private static ButtonCmdPanel findCmdPanel(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ButtonCmdPanel) {
                return (ButtonCmdPanel) child;
            }
            if (child instanceof Container) {
                ButtonCmdPanel p = findCmdPanel((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
