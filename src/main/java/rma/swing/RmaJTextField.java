/*
 * The library's JTextField; the numeric, date and time fields of rma.swing extend it.
 */
package rma.swing;

import javax.swing.JTextField;

public class RmaJTextField extends JTextField {
    public RmaJTextField() {
        super();
    }
}
