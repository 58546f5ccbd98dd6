/*
 * A text field holding a date and time such as "01Jan2020 2400".
 */
package rma.swing;

public class RmaJDateTimeField extends RmaJTextField {
    public RmaJDateTimeField() {
        super();
    }
}
