/*
 * A text field for a whole number: typing is limited to digits and '-'. getValue is
 * Integer.MIN_VALUE when the field does not hold a number.
 */
package rma.swing;

import javax.swing.text.Document;

import rma.util.RMAIO;

public class RmaJIntegerField extends RmaJTextField {
    public RmaJIntegerField() {
        super();
    }

    @Override
    protected Document createDefaultModel() {
        return new CharsDocument("0123456789-", Integer.MAX_VALUE);
    }

    public int getValue() {
        return RMAIO.parseInt(getText());
    }
}
