package hec.script;

import javax.swing.JButton;

/**
 * A button for one script: labelled with the script's displayed name, its description as tooltip.
 */
public class ScriptJButton extends JButton {

    private final ScriptIdentifier _scriptIdentifier;

    public ScriptJButton(ScriptIdentifier sid) {
        super(sid == null ? "" : sid.getUserDisplayedName());
        _scriptIdentifier = sid;
        if (sid != null) {
            setToolTipText(sid.getDescription());
        }
    }

    public ScriptIdentifier getScriptIdentifier() {
        return _scriptIdentifier;
    }
}
