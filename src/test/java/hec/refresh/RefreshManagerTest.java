/*
 * Checks that the shared refresh manager delivers an event only to listeners of the fired type, in
 * the order they were added, with one call for a listener added twice and none for a removed one.
 * It also checks that a listener removing itself during delivery gets that one event, and that the
 * listener after it still gets the same event.
 */
package hec.refresh;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RefreshManagerTest {

    @Test
    void listenersOfATypeGetOneEventInOrder() {
        // The default manager is shared across tests, so distinct type names keep this test's
        // listeners apart.
        RefreshManager manager = RefreshManager.getDefault();
        List<String> got = new ArrayList<>();
        Object source = new Object();
        RefreshListener first = e -> got.add("1:" + (e.getSource() == source) + ":" + e.getData());
        RefreshListener second = e -> got.add("2:" + e.getData());
        RefreshListener removed = e -> got.add("removed");
        RefreshListener otherType = e -> got.add("other");
        manager.addRefreshListener("edit", first);
        manager.addRefreshListener("edit", second);
        // Adding first a second time still gives it only one event, as the first assertion shows.
        manager.addRefreshListener("edit", first);
        manager.addRefreshListener("edit", removed);
        manager.addRefreshListener("delete", otherType);
        manager.removeRefreshListener("edit", removed);

        manager.fireRefreshEvent(source, "edit", "/A/B/FLOW//1HOUR/OBS/");
        assertEquals(List.of("1:true:/A/B/FLOW//1HOUR/OBS/", "2:/A/B/FLOW//1HOUR/OBS/"), got);

        got.clear();
        manager.addRefreshListener("rename", new RefreshListener() {
            @Override
            public void refresh(RefreshEvent e) {
                // Removing itself mid-delivery must not make the manager skip second in this same
                // event.
                manager.removeRefreshListener("rename", this);
                got.add("once");
            }
        });
        manager.addRefreshListener("rename", second);
        manager.fireRefreshEvent(source, "rename", "x");
        manager.fireRefreshEvent(source, "rename", "y");
        assertEquals(List.of("once", "2:x", "2:y"), got);
    }
}
