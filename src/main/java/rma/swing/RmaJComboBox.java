/*
 * The library's JComboBox.
 */
package rma.swing;

import javax.swing.JComboBox;

public class RmaJComboBox<E> extends JComboBox<E> {
    /**
     * Starts with an empty model.
     */
    public RmaJComboBox() {
        super();
    }

    /**
     * Shows the items in array order; the first starts selected when there is one.
     */
    public RmaJComboBox(E[] items) {
        super(items);
    }
}
