package hec.event;

import java.util.EventListener;

/**
 * Told when the host's configuration changes, for example when its list of scripts does.
 */
public interface ConfigChangeListener extends EventListener {

    void configFileChanged(ConfigFileChangeEvent event);
}
