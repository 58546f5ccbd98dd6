package hec.script;

/**
 * Constants shared by the script classes.
 */
public interface ScriptConstants {

    /**
     * The javax.script engine name that scripts run under.
     */
    String SCRIPT_LANGUAGE = "python";
}
