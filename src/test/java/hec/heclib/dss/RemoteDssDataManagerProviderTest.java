/*
 * Checks the static remote-manager lookup. The provider registered as a service returns its static
 * manager, and the lookup throws IllegalStateException when that manager is null.
 */
package hec.heclib.dss;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RemoteDssDataManagerProviderTest {

    /** The provider registered in src/test/resources/META-INF/services. */
    public static final class TestProvider implements RemoteDssDataManagerProvider {
        static DssDataManager next;

        @Override
        public DssDataManager createRemoteDssDataManager() {
            return next;
        }
    }

    @Test
    void returnsTheRegisteredProvidersManagerOrThrows() {
        LocalDssDataManager manager = new LocalDssDataManager();
        TestProvider.next = manager;
        assertSame(manager, RemoteDssDataManagerProvider.newRemoteDssDataManager());
        // With null set, the lookup throws instead of returning null.
        TestProvider.next = null;
        assertThrows(IllegalStateException.class, RemoteDssDataManagerProvider::newRemoteDssDataManager);
    }
}
