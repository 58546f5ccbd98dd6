package hec.heclib.dss;

import hec.io.DSSIdentifier;
import hec.io.TinContainer;
import hec.util.Unit;

import java.util.List;
import java.util.TimeZone;

/** A data manager over one HecDataManager that holds its file, time zone and display unit system. */
public abstract class AbstractDssDataManager implements DssDataManager {

    private final HecDataManager _dataManager;
    private TimeZone _timeZone;
    private int _displayUnitSystem = Unit.AS_STORED_ID;

    protected AbstractDssDataManager(HecDataManager dataManager) {
        _dataManager = dataManager;
    }

    public HecDataManager dataManager() {
        return _dataManager;
    }

    @Override
    public int setDSSFileName(String fileName) {
        return dataManager().setDSSFileName(fileName);
    }

    @Override
    public String DSSFileName() {
        return dataManager().DSSFileName();
    }

    @Override
    public int getDssFileVersion() {
        return dataManager().getDssFileVersion();
    }

    /** Zone in which times are read; null (the default) keeps the stored zone. */
    @Override
    public void setTimeZone(TimeZone timeZone) {
        _timeZone = timeZone;
    }

    @Override
    public TimeZone getTimeZone() {
        return _timeZone;
    }

    /** 1 English, 2 SI, 3 as stored (the default). */
    @Override
    public void setDisplayUnitSystem(int unitSystem) {
        _displayUnitSystem = unitSystem;
    }

    @Override
    public int getDisplayUnitSystem() {
        return _displayUnitSystem;
    }

    protected abstract List readTinData(DSSIdentifier dssId, TinContainer tinContainer);
}
