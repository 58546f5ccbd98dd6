/*
 * Keeps one shared registry of refresh listeners, keyed by any event-type object, and delivers
 * refresh events to the listeners of a type. getDefault lazily builds a single manager: the first
 * provider that ServiceLoader finds, or else the nested DefaultRefreshManager. Callers register
 * listeners with addRefreshListener, and anyone with an edit calls fireRefreshEvent on the same
 * instance. That instance then wraps the source and data in one RefreshEvent and passes it to
 * every listener of the type.
 */
package hec.refresh;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 *
 * This class provides a way to register listeners for the global refresh
 * events. Classes that can edit or delete data should fire a refresh event,
 * and sources of data, screens and panels can listen for them to update
 * themselves.
 *
 *
 */
public abstract class RefreshManager {

    /**
     * Private, so only classes nested in this one can extend it.
     */
    private RefreshManager() {
    }
    /**
     * Maps each event type to its listeners. Lookups use the key's equals and hashCode. Add,
     * remove and fire all share this map.
     */
    Map<Object, Collection<RefreshListener>> mRefreshListeners = new HashMap<>();
    /**
     * Cached instance. Once set, every later getDefault call returns it.
     */
    private static RefreshManager REFRESH_MANAGER = null;

    /**
     *
     * Returns an instance of the default RefreshManager
     *
     *
     * @return the service-loaded manager, or a built-in default if none is
     * available
     */
    public static RefreshManager getDefault() {
        if (REFRESH_MANAGER != null) {
            return REFRESH_MANAGER;
        }
        // try to find the implementation
        ServiceLoader<RefreshManager> services = ServiceLoader.load(RefreshManager.class);
        Iterator<RefreshManager> iterator = services.iterator();

        // Only the first provider found is used; any others are ignored.
        if (iterator.hasNext()) {
            REFRESH_MANAGER = iterator.next();
        }
        // in case the service is not available
        if (REFRESH_MANAGER == null) {
            REFRESH_MANAGER = new DefaultRefreshManager();
        }
        return REFRESH_MANAGER;
    }

    /**
     *
     * Adds refresh listener for a particular event type.
     *
     * Refresh listeners can clear or sort data or operate on data based on
     * refresh type.
     *
     *
     * @param eventType Type of event being listened for.
     * @param listener Listener to add.
     * @see RefreshEvent
     */
    public void addRefreshListener(Object eventType, RefreshListener listener) {
        // The list is created even when the listener turns out to be null, so a type may map to an
        // empty list.
        Collection<RefreshListener> listeners = mRefreshListeners.get(eventType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mRefreshListeners.put(eventType, listeners);
        }
        // Null listeners are ignored, and so are duplicates judged by equals; a listener
        // registered twice is still called once per event.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeRefreshListener(Object eventType, RefreshListener listener) {
        // Unknown types are a no-op. An emptied list stays in the map, so later fires just loop
        // over nothing.
        Collection<RefreshListener> listeners = mRefreshListeners.get(eventType);
        if (listeners == null) {
            return;
        }
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     *
     * Fires a refresh event sending the specified data object.
     *
     * @param source Object that originated the event.
     * @param eventType Type of event being fired.
     * @param data The data being affected.
     */
    public abstract void fireRefreshEvent(Object source, Object eventType, String data);

    private static class DefaultRefreshManager extends RefreshManager {

        public DefaultRefreshManager() {
            super();
        }

        @Override
        public void fireRefreshEvent(Object src, Object eventType, String data) {
            Collection<RefreshListener> listeners = mRefreshListeners.get(eventType);
            if (listeners == null) {
                return;
            }
            // One event object is shared by all listeners, which are called in registration order.
            // A copy is walked, so a listener may add or remove listeners while it is called.
            RefreshEvent event = new RefreshEvent(src, data);
            for (RefreshListener refreshListener : new ArrayList<>(listeners)) {
                refreshListener.refresh(event);
            }
        }
    }
}
