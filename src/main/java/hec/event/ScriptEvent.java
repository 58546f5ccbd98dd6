/*
 * Pairs a source with the ScriptIdentifier of the affected script, for ScriptEventListener to
 * read; the identifier is set once and never changed.
 */
package hec.event;

import hec.script.ScriptIdentifier;

import java.util.EventObject;

/**
 * Something happened to the script that the identifier names.
 */
public class ScriptEvent extends EventObject {

    private final ScriptIdentifier _scriptIdentifier;

    public ScriptEvent(Object source, ScriptIdentifier scriptIdentifier) {
        // EventObject throws IllegalArgumentException on a null source; the identifier is stored
        // unchecked, so it may be null.
        super(source);
        _scriptIdentifier = scriptIdentifier;
    }

    public ScriptIdentifier getScriptIdentifier() {
        return _scriptIdentifier;
    }
}
