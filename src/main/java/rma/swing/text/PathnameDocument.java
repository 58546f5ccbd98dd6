/*
 * A text document for a path: file name characters plus '/'. With Windows paths allowed, ':' may
 * follow a drive letter. addAllowableChar admits one more character at a position, or anywhere
 * for position -1 (e.g. '\\').
 */
package rma.swing.text;

import java.util.HashMap;
import java.util.Map;

public class PathnameDocument extends FilenameDocument {
    private boolean _allowWindowsPath;
    private final Map<Character, Integer> _allowedChars = new HashMap<>();

    public void setAllowWindowsPath(boolean allow) {
        _allowWindowsPath = allow;
    }

    public void addAllowableChar(char c, int position) {
        _allowedChars.put(c, position);
    }

    @Override
    protected boolean isAllowed(char c, int position, char prev) {
        Integer at = _allowedChars.get(c);
        if (c == '/' || (at != null && (at == -1 || at == position))) {
            return true;
        }
        if (c == ':' && _allowWindowsPath && position == 1 && Character.isLetter(prev)) {
            return true;
        }
        return super.isAllowed(c, position, prev);
    }
}
