package hec.refresh;

/**
 * Receives the refresh events of the types it is registered for with RefreshManager.
 */
public interface RefreshListener {

    void refresh(RefreshEvent event);
}
