package hec.script;

/**
 * A loaded script: its source text.
 */
public class Script {

    private final String _text;

    public Script(String text) {
        _text = text;
    }

    public String getText() {
        return _text;
    }
}
