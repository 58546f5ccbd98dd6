/*
 * The library's JButton.
 */
package rma.swing;

import javax.swing.JButton;

public class RmaJButton extends JButton {
    /**
     * Shows the given text; no icon or action is set.
     */
    public RmaJButton(String text) {
        super(text);
    }
}
