/*
 * A text field holding a calendar date, with an optional time: "15Mar2020", "15Mar2020 1430",
 * "2020-03-15" or "2020-03-15 14:30". getDate is null when the text is empty or not a date.
 */
package rma.swing;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RmaJCalendarField extends RmaJTextField {
    private static final String[] PATTERNS = {"ddMMMyyyy HHmm", "ddMMMyyyy", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public Date getDate() {
        String text = getText().trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) {
                return d;
            }
        }
        return null;
    }
}
