package hec.script;

/**
 * A loaded script: its identifier and its source text.
 */
public class Script {

    private final ScriptIdentifier _identifier;
    private final String _text;

    public Script(ScriptIdentifier identifier, String text) {
        _identifier = identifier;
        _text = text;
    }

    public ScriptIdentifier getIdentifier() {
        return _identifier;
    }

    public String getText() {
        return _text;
    }
}
