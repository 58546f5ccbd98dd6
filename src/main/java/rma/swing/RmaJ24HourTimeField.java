/*
 * A text field for a 24-hour time of day, HHMM from 0000 to 2400. Typing is limited to four
 * digits, and getText always gives four digits: "9" reads as 0900, "930" as 0930, an empty field
 * as 0000, and an hour above 24 or a minute above 59 is held to 2400 or 59.
 */
package rma.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.Document;

public class RmaJ24HourTimeField extends RmaJTextField {
    public RmaJ24HourTimeField() {
        super();
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                setText(getText());
            }
        });
    }

    @Override
    protected Document createDefaultModel() {
        return new CharsDocument("0123456789", 4);
    }

    @Override
    public String getText() {
        String s = super.getText();
        if (s.length() <= 2) {
            s = ("00" + s).substring(s.length()) + "00";
        } else if (s.length() == 3) {
            s = "0" + s;
        }
        int hour = Math.min(24, Integer.parseInt(s.substring(0, 2)));
        int minute = hour == 24 ? 0 : Math.min(59, Integer.parseInt(s.substring(2)));
        return String.format("%02d%02d", hour, minute);
    }
}
