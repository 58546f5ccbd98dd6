/*
 * Exposes the heclib HecDss, built from a DssDataManager, under the hec.script package.
 */
package hec.script;

import hec.heclib.dss.DssDataManager;

public class HecDss extends hec.heclib.dss.HecDss {

    public HecDss(DssDataManager dataManager) {
        super(dataManager);
    }
}
