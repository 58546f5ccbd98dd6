/*
 * Checks that the color combo box maps colors to names and back, and that choosing its last item
 * opens a color chooser dialog, while setting a color in code does not. The find helper searches a
 * component tree depth-first, and shownChooser uses it to pick out a showing dialog that holds a
 * JColorChooser. The test polls shownChooser from its own thread while the event thread shows the
 * dialog, then sets a color and presses OK inside that dialog.
 */
package rma.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class RmaJColorComboBox2Test {

    /**
     * Returns the first match in depth-first order. A null text matches any component of the type;
     * a non-null text casts the component to AbstractButton, so the type must then be a button
     * type.
     */
    static <T> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static JDialog shownChooser() {
        for (Window w : Window.getWindows()) {
            // isShowing skips dialogs that are hidden or disposed, so a null result means no
            // chooser is open at that moment.
            if (w.isShowing() && w instanceof JDialog && find(w, JColorChooser.class, null) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }

    @Test
    void selectsByColorAndNameAndOpensChooserOnlyOnUserPick() throws Exception {
        RmaJColorComboBox2 combo = new RmaJColorComboBox2();
        combo.setSelectedColor(Color.red);
        assertEquals("Red", combo.getSelectedColorName());
        combo.setSelectedItem("Blue");
        assertEquals(Color.blue, combo.getSelectedColor());
        assertEquals("Blue", combo.getToolTipText());

        combo.setAllowsCustomColor(true);
        Color odd = new Color(1, 2, 3);
        // With custom colors allowed, a color outside the named ones is accepted as it is and
        // reported under the name "Custom".
        combo.setSelectedColor(odd);
        assertEquals("Custom", combo.getSelectedColorName());
        assertEquals(odd, combo.getSelectedColor());
        // Runs an empty task to drain the event queue, so a dialog queued by the previous call
        // would already be showing when the next check runs.
        EventQueue.invokeAndWait(() -> { });
        assertNull(shownChooser());

        combo.setSelectedColor(Color.green);
        int custom = combo.getItemCount() - 1;
        // invokeLater leaves the test thread free to poll for the dialog while the event thread
        // handles the selection and shows the chooser.
        EventQueue.invokeLater(() -> combo.setSelectedIndex(custom));
        JDialog dlg = null;
        // Polls up to 100 times at 50 ms, so it waits about five seconds at most for the dialog.
        for (int i = 0; i < 100 && dlg == null; i++) {
            Thread.sleep(50);
            dlg = shownChooser();
        }
        assertNotNull(dlg);
        JDialog chooserDialog = dlg;
        Color picked = new Color(10, 20, 30);
        // The chooser's color is set and OK is clicked on the event thread, and invokeAndWait
        // makes the test wait until the combo box has taken the picked color.
        EventQueue.invokeAndWait(() -> {
            find(chooserDialog, JColorChooser.class, null).setColor(picked);
            find(chooserDialog, AbstractButton.class, "OK").doClick();
        });
        assertEquals(picked, combo.getSelectedColor());
        assertEquals("Custom", combo.getSelectedColorName());
        assertNull(shownChooser());
    }
}
