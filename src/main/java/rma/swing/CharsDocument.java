/*
 * A text document that keeps only the given characters, up to an optional length; the numeric
 * and time fields of this package use it.
 */
package rma.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class CharsDocument extends PlainDocument {
    private final String _allowed;
    private final int _maxLength;

    CharsDocument(String allowed, int maxLength) {
        _allowed = allowed;
        _maxLength = maxLength;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        StringBuilder kept = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (_allowed.indexOf(c) >= 0 && getLength() + kept.length() < _maxLength) {
                kept.append(c);
            }
        }
        super.insertString(offs, kept.toString(), a);
    }
}
