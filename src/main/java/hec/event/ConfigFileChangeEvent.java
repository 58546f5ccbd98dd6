package hec.event;

import java.util.EventObject;

/**
 * A change to the host's configuration, of a kind given by its change type. Type 1: the list of
 * scripts changed, so script buttons must be rebuilt.
 */
public class ConfigFileChangeEvent extends EventObject {

    private final int _changeType;

    public ConfigFileChangeEvent(Object source, int changeType) {
        super(source);
        _changeType = changeType;
    }

    public int getChangeType() {
        return _changeType;
    }
}
