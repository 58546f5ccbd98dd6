/*
 * A text document for a bare file name: typed or pasted characters that a file name cannot hold
 * (/ \ : * ? " < > | and control characters) are dropped.
 */
package rma.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilenameDocument extends PlainDocument {
    private static final String ILLEGAL = "/\\:*?\"<>|";

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        StringBuilder kept = new StringBuilder(str.length());
        char prev = offs > 0 ? getText(offs - 1, 1).charAt(0) : 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isAllowed(c, offs + kept.length(), prev)) {
                kept.append(c);
                prev = c;
            }
        }
        super.insertString(offs, kept.toString(), a);
    }

    /** Whether c may stand at position in the text, after the character prev (0 at the start). */
    protected boolean isAllowed(char c, int position, char prev) {
        return !Character.isISOControl(c) && ILLEGAL.indexOf(c) < 0;
    }
}
