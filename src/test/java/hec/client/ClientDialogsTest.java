/*
 * These tests drive the client's modal dialogs and the selector panel. setVisible on a modal
 * dialog blocks until the dialog closes, so whenShown polls the open windows with a Swing timer.
 * When a matching component appears, it runs an action that fills fields and clicks OK or Cancel,
 * which lets the blocked call return. find and button search a component tree depth first.
 */
package hec.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import hec.gui.NameDialog;

class ClientDialogsTest {
    /** Runs action on the event thread once a window holding a component of type c shows. */
    static <T> void whenShown(Class<T> c, java.util.function.Consumer<T> action) {
        // The timer fires every 100 ms on the event thread and keeps firing until a showing dialog
        // holds a match. If no such dialog ever appears, it never stops.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched, so the parent JFrame and hidden windows are
                // skipped.
                if (w.isShowing() && w instanceof JDialog) {
                    T found = find((JDialog) w, c);
                    if (found != null) {
                        // The timer is stopped before the action runs, so the action runs only
                        // once even if the dialog is still open on the next tick.
                        timer.stop();
                        action.accept(found);
                        return;
                    }
                }
            }
        });
        timer.start();
    }

    static <T> T find(java.awt.Container root, Class<T> c) {
        // Unlike button, find also checks the root itself, so a JFileChooser passed in as the root
        // is returned directly.
        if (c.isInstance(root)) {
            return c.cast(root);
        }
        for (java.awt.Component child : root.getComponents()) {
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JButton button(java.awt.Container root, String text) {
        for (java.awt.Component child : root.getComponents()) {
            // The button text must match exactly, including case.
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof java.awt.Container) {
                JButton found = button((java.awt.Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void nameDialogsGiveTheNameOrReportCancel() throws Exception {
        JFrame parent = new JFrame("parent");
        hec.server.NameDialog name = new hec.server.NameDialog(parent, "Pick a name", true);
        assertSame(parent, name.getOwner());
        assertEquals("Pick a name", name.getTitle());
        // The watcher is registered before setVisible because that call blocks; the timer then
        // fires inside the modal event loop.
        whenShown(JTextField.class, text -> {
            text.setText(" alpha ");
            button(name, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> name.setVisible(true));
        assertFalse(name.isCanceled());
        // The entered text is trimmed: " alpha " becomes "alpha".
        assertEquals("alpha", name.getEnteredName());

        RenameDlg rename = new RenameDlg(parent, true);
        assertEquals("Rename", rename.getTitle());
        whenShown(JTextField.class, text -> button(rename, "Cancel").doClick());
        SwingUtilities.invokeAndWait(() -> rename.setVisible(true));
        assertTrue(rename.isCanceled());
        // The one-argument constructor makes the given dialog the owner. The gui NameDialog built
        // with false is not modal.
        assertTrue(new hec.server.NameDialog(rename).getOwner() == rename && !new NameDialog(rename, false).isModal());
        parent.dispose();
    }

    @Test
    void selectorListsItemsAndTellsListenersOfTheSelection() throws Exception {
        SelectorPanel selector = new SelectorPanel();
        List<String> events = new ArrayList<>();
        selector.addItemListener(e -> events.add((e.getStateChange() == ItemEvent.SELECTED ? "+" : "-") + e.getItem()));
        selector.setSelectionList(List.of("flow", "stage"));
        assertEquals(List.of("flow", "stage"), selector.getSelectorItems());
        assertEquals("flow", selector.getSelectedItem());
        selector.setSelectedItem("stage");
        // setSelectionList selects the first item and fires "+flow". Moving to "stage" then fires
        // the deselect of flow before the select of stage.
        assertEquals(List.of("+flow", "-flow", "+stage"), events);
        // An index of -1 clears the selection.
        selector.setSelectedIndex(-1);
        assertNull(selector.getSelectedItem());
        // AbstractEditorPanel needs no members overridden to be created.
        assertNotNull(new AbstractEditorPanel() { });
    }
}
