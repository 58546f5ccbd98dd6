package hec.script;

import javax.swing.JButton;

/**
 * A button for one script, labelled with the script's displayed name.
 */
public class ScriptJButton extends JButton {

    private final ScriptIdentifier _scriptIdentifier;

    public ScriptJButton(ScriptIdentifier sid) {
        super(sid == null ? "" : sid.getUserDisplayedName());
        _scriptIdentifier = sid;
    }

    public ScriptIdentifier getScriptIdentifier() {
        return _scriptIdentifier;
    }
}
