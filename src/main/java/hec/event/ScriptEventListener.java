package hec.event;

import java.util.EventListener;

/**
 * Told when a script is added, changed or removed.
 */
public interface ScriptEventListener extends EventListener {

    void scriptEventPerformed(ScriptEvent se);
}
