/*
 * Finds a remote DSS data manager through the default Lookup and throws IllegalStateException when
 * none can be obtained.
 */
package hec.heclib.dss;

import rma.util.lookup.Lookup;

public interface RemoteDssDataManagerProvider {
    DssDataManager createRemoteDssDataManager();

    /**
     * Throws both when no provider is registered and when the provider returns null.
     */
    static public DssDataManager newRemoteDssDataManager(){
        DssDataManager dataManager = null;
        RemoteDssDataManagerProvider remoteDssDataManagerProvider =
                Lookup.getDefault().lookup(RemoteDssDataManagerProvider.class);
        if(remoteDssDataManagerProvider != null){
            dataManager =  remoteDssDataManagerProvider.createRemoteDssDataManager();
        }
        
        if(dataManager == null){
            throw new IllegalStateException("Unable to locate Remote Dss Data Manager!");
        }
        return dataManager;
    }
}
