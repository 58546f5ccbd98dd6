/*
 * The library's JCheckBox.
 */
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox {
    /**
     * Starts unselected, with the given text as its label.
     */
    public RmaJCheckBox(String text) {
        super(text);
    }
}
