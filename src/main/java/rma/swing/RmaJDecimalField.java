/*
 * A text field for a decimal number: typing is limited to digits, sign, '.', ',' and an exponent.
 * getValue is NaN when the field is empty or does not hold a number.
 */
package rma.swing;

import java.math.BigDecimal;

import javax.swing.text.Document;

import rma.util.RMAIO;

public class RmaJDecimalField extends RmaJTextField {
    public RmaJDecimalField() {
        super();
    }

    @Override
    protected Document createDefaultModel() {
        return new CharsDocument("0123456789+-.,eE", Integer.MAX_VALUE);
    }

    public double getValue() {
        double v = RMAIO.parseDouble(getText().replace(",", ""));
        return Double.isInfinite(v) ? Double.NaN : v;
    }

    /** Shows the value as plain decimal text; NaN or an infinite value empties the field. */
    public void setValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            setText("");
        } else {
            setText(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
        }
    }
}
