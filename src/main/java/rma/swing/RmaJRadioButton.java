/*
 * The library's JRadioButton.
 */
package rma.swing;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton {
    /**
     * Starts unselected.
     */
    public RmaJRadioButton(String text) {
        super(text);
    }

    /**
     * No ButtonGroup is set here, so the button does not unselect others by itself.
     */
    public RmaJRadioButton(String text, boolean selected) {
        super(text, selected);
    }
}
