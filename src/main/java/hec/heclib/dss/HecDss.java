package hec.heclib.dss;

/** Script access to record files, built over a data manager. */
public class HecDss {

    private final DssDataManager _dataManager;

    public HecDss(DssDataManager dataManager) {
        _dataManager = dataManager;
    }

    public DssDataManager getDataManager() {
        return _dataManager;
    }
}
