package hec.script;

import hec.event.ConfigChangeListener;

import java.util.Vector;

/**
 * The host's store of scripts. The host supplies one (the library holds none), and tells the
 * registered listeners when its scripts change.
 */
public interface ScriptManager {

    /**
     * @return the identifiers of the scripts for a scriptable name (a mode or application); null
     * or empty when there are none
     */
    Vector getScriptIdsForMode(String scriptableName);

    /**
     * @return the loaded script, or null when the identifier is unknown
     */
    Script getScript(ScriptIdentifier id);

    /**
     * @return true when the script was deleted
     */
    boolean deleteScript(ScriptIdentifier id);

    void addConfigChangeListener(ConfigChangeListener l);

    void removeConfigChangeListener(ConfigChangeListener l);
}
