package rma.util.logging.marking;

/**
 * Names the logger of the scripting messages.
 */
public final class ScriptingLoggingMarker {
    private ScriptingLoggingMarker() {
    }
}
