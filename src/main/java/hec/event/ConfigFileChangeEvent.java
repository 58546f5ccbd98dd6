package hec.event;

import java.util.EventObject;

/**
 * A change to the host's configuration, of a kind given by its change type.
 */
public class ConfigFileChangeEvent extends EventObject {

    /**
     * The list of scripts changed: script buttons must be rebuilt.
     */
    public static final int SCRIPTS_CHANGED = 1;

    private final int _changeType;

    public ConfigFileChangeEvent(Object source, int changeType) {
        super(source);
        _changeType = changeType;
    }

    public int getChangeType() {
        return _changeType;
    }
}
