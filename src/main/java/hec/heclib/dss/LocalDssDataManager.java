/*
 * Implements the DSS data manager contract in the local JVM by delegating to the HecDSSUtilities
 * instance handed to the superclass and to static HecDataManager, HecDSSUtilities and Heclib
 * calls. Reads build a type-specific record object (time series, paired data, text, array) from
 * the reference's path, read into a caller-supplied container, map outcomes to status codes, and
 * convert units unless the display system is the as-stored one. Most writes build a fresh record
 * object bound to the manager's current DSS file name and clear the container's modified flag on a
 * non-negative status. Error reporting branches on the file version: 7 uses the error-code calls,
 * other versions the severe-error flag.
 */
package hec.heclib.dss;

import hec.data.Units;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.GridContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TinContainer;
import hec.util.PhotoViewerInfo;
import hec.util.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Dss data manager that uses DSS in the local JVM.
 *
 */
public class LocalDssDataManager extends AbstractDssDataManager {

    /**
     * Supplies a new HecDSSUtilities to the superclass; the cast in dataManager() relies on the
     * superclass returning that same type.
     */
    public LocalDssDataManager(){
        super(new HecDSSUtilities());
    }

    @Override
    public void setMessageLevel(int level) {
        // The level is set through a static call, so it is not tied to this instance.
        HecDataManager.setMessageLevel(level);
    }

    @Override
    public int getMessageLevel() {
        return HecDataManager.getMessageLevel();
    }

    @Override
    public void setUnit(int unit) {
        // Also a static call, so the unit setting is not held per instance.
        HecDSSUtilities.setUnit(unit);
    }

    @Override
    public int fileAccessInfo(int[] accessMode, int[] numberAccesses, int[] numberWrites, int[] pidsArray, int[] modesArray, int[] numberPids) {
        return dataManager().fileAccessInfo(accessMode, numberAccesses, numberWrites, pidsArray, modesArray, numberPids);
    }

    @Override
    public List<String> getLastDeletePathnames() {
        return dataManager().getLastDeletePathnames();
    }

    @Override
    public HecDSSUtilities dataManager() {
        // Narrows the superclass's manager to HecDSSUtilities, which is valid because the
        // constructor supplied that type.
        return (HecDSSUtilities)super.dataManager();
    }

    @Override
    public List<HecDSSFileData> DssFileManagerStatus() {
        // Status is gathered by filling a fresh list through a static call rather than through
        // this instance's manager.
        List<HecDSSFileData> output = new ArrayList<HecDSSFileData>();
        HecDSSFileDataManager.DssFileManagerStatus(output);
        return output;
    }

    @Override
    public int recordsUpdated(long startTime, List<String> pathnames, List<Long> updateTimes, List<Integer> recordTypes) {
        return dataManager().recordsUpdated(startTime, pathnames, updateTimes, recordTypes);
    }

    @Override
    public int checkForError() {
        // Version 7 files return an integer error code directly; other versions only expose a
        // severe-error flag, mapped here to 4 when set and 0 otherwise.
        if(getDssFileVersion() == 7){            
            return dataManager().checkForError();
        }else{
            boolean err = dataManager().checkForSevereDssError();
            if(err){
                return 4;
            }else{
                return 0;
            }
        }
    }

    @Override
    public void clearSevereError() {
        // Version 7 also clears the general error before the severe-error clear that runs for
        // every version.
        if(getDssFileVersion() == 7){            
            dataManager().clearError();            
        }
        dataManager().clearSevereError();
        
    }

    @Override
    public DSSErrorMessage lastErrorMessage() {
        DSSErrorMessage errorMessage = null;        
        // Version 7 and any version other than 6 fill a new message through Heclib.zerrorGet;
        // version 6 takes the manager's last severe error message instead.
        if(dataManager().getDssFileVersion() == 7){
            errorMessage = new DSSErrorMessage();
            Heclib.zerrorGet(errorMessage);
        }else if(dataManager().getDssFileVersion() == 6){
            errorMessage = dataManager().lastSevereErrorMessage();
        }else{
            errorMessage = new DSSErrorMessage();
            Heclib.zerrorGet(errorMessage);        
            if(errorMessage.severity > 0){
                return errorMessage;
            }
        }
        
        return errorMessage;
    }    

    @Override
    public void getProcessStatus(int[] numberRecs, int[] currentRec) {
        dataManager().getProcessStatus(numberRecs, currentRec);
    }    

    @Override
    public boolean cleanDSSFileName(String inName, stringContainer outName) {
       return HecDSSUtilities.cleanDSSFileName(inName, outName);
    }

    @Override
    public int copyFile(DssDataManager dataManager, String secondDSSFilename) {
        // Copying works between two HecDSSUtilities instances, so the other manager must be local;
        // any other manager type gives -1, and secondDSSFilename is not used in either case.
        if(dataManager instanceof LocalDssDataManager){
            LocalDssDataManager combinedDataManager = (LocalDssDataManager)dataManager;
            return dataManager().copyFile(combinedDataManager.dataManager());
        }else{
            return -1;
        }
    }

    @Override
    public int copyRecordsFrom(DssDataManager toDataManager, String toDSSFilename, List<String> pathnameList) {
        // The cast assumes the other manager is a LocalDssDataManager, so another type throws
        // ClassCastException; the target file comes from that manager, not from toDSSFilename.
        return dataManager().copyRecordsFrom(((LocalDssDataManager)toDataManager).dataManager(), pathnameList);
    }

    @Override
    public int copyRecordsInto(DssDataManager fromDataManager, String fromDSSFilename, List<String> pathnameList) {
        // Same cast assumption as copyRecordsFrom; the source file comes from fromDataManager
        // rather than fromDSSFilename.
        return dataManager().copyRecordsInto(((LocalDssDataManager)fromDataManager).dataManager(), pathnameList);
    }

    @Override
    public int delete(List<String> pathnameList) {
        return dataManager().delete(pathnameList);
    }

    @Override
    public boolean doesDSSFileExist(String DSSFileName) {
        return HecDSSUtilities.doesDSSFileExist(DSSFileName);
    }

    @Override
    public int readData(DataReference dataReference, TimeSeriesContainer timeSeriesContainer, boolean trimMissing) {
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        // The manager's time zone, when set, is put on the container before the read; whatever
        // zone ID is present after the read is trimmed, and a blank one becomes null.
        TimeZone timeZone = getTimeZone();
        if(timeZone != null){
            timeSeriesContainer.timeZoneID = timeZone.getID();
            timeSeriesContainer.timeZoneRawOffset = timeZone.getRawOffset();
        }

        //save the time window in the object
        int status = 0;
        // Status codes: -2 when no time series object could be made for the path, -1 when the read
        // returned status 0 but no values, otherwise the read's own status.
        HecTimeSeries timeSeries = dataManager().createTimeSeriesObject(dataReference.getPath());
        if(timeSeries != null){
            // getTimeWindow fills start and end using the time series object, and the window is
            // set before reading so only that span is read.
            dataReference.getTimeWindow(timeSeries, start, end);
            timeSeries.setTimeWindow(start, end);
            timeSeriesContainer.fullName = dataReference.pathname(0);        
            status = timeSeries.read(timeSeriesContainer, trimMissing);
            if(timeSeriesContainer.timeZoneID != null){
                timeSeriesContainer.timeZoneID = timeSeriesContainer.timeZoneID.trim();
                if(timeSeriesContainer.timeZoneID.isEmpty()){
                    timeSeriesContainer.timeZoneID = null;
                }
            }
        }else{
            status = -2;
        }

        //if status == zero and it does not contain data mark it as a failure.
        if(status == 0){
            // A zero-value result becomes -1, yet units are still converted below because the
            // enclosing branch was entered while status was 0.
            if(timeSeriesContainer.numberValues <= 0){
                status = -1;
            }
            //convert to display units ONLY if it is not set to native
            if(getDisplayUnitSystem() != Unit.AS_STORED_ID){
                // Skipped when the display system is AS_STORED_ID, leaving values in their stored
                // units.
                Units.convertUnits(timeSeriesContainer, getDisplayUnitSystem());
            }
        }
        return status;
    }

    @Override
    public int readData(DataReference dataReference, TimeSeriesCollectionContainer timeSeriesCollectionContainer, boolean trimMissing) {
        HecTime start = new HecTime();
        HecTime end = new HecTime();

        //save the time window in the object
        int status = 0;
        HecTimeSeries timeSeries = dataManager().createTimeSeriesObject(dataReference.getPath());
        if(timeSeries != null){
            dataReference.getTimeWindow(timeSeries, start, end);

            // The collection takes the reference's file name and first pathname; unlike the
            // single-series read, no time zone is applied and an empty collection is not turned
            // into -1.
            timeSeriesCollectionContainer.fileName = dataReference.getFilename();
            timeSeries.setTimeWindow(start, end);
            timeSeriesCollectionContainer.fullName = dataReference.pathname(0);
            status = timeSeries.read(timeSeriesCollectionContainer, trimMissing);
        }else{
            status = -2;
        }

        if(status == 0){
        //convert to display units ONLY if it is not set to native
            if(getDisplayUnitSystem() != Unit.AS_STORED_ID){
                // Each series in the collection is converted separately to the display unit
                // system.
                for(TimeSeriesContainer tsCont : timeSeriesCollectionContainer.get()){
                    Units.convertUnits(tsCont, getDisplayUnitSystem());
                }
            }
        }

        return status;
    }
    @Override
    public int readData(DataReference dataReference, PairedDataContainer pairedDataContainer) {
        int status = 0;
        // Same status scheme as the single time series read: -2 with no object, -1 for a
        // successful read with zero ordinates.
        HecPairedData pairedData = dataManager().createPairedDataObject(dataReference.getPath());        
        if(pairedData != null){
            status = pairedData.read(pairedDataContainer);
        }else{
            status = -2;
        }

        //if status == zero and it does not contain data mark it as a failure.
        if(status == 0){
            if(pairedDataContainer.numberOrdinates <= 0){
                status = -1;
            }
            if(getDisplayUnitSystem() != Unit.AS_STORED_ID){
                Units.convertUnits(pairedDataContainer, getDisplayUnitSystem());
            }
        }
        return status;
    }

    @Override
    public int readData(DataReference dataReference, TextContainer textContainer) {
        // Text reads return -1 rather than -2 when no object could be made, and otherwise pass the
        // read status through unchanged.
        HecDssText textObject = dataManager().createTextObject(dataReference.getPath());
        if(textObject != null){
            return textObject.read(textContainer);
        }else{
            return -1;
        }
    }

    @Override
    public int readData(DataReference dataReference, ArrayContainer arrayContainer) {
        HecDssArray arrayObject = dataManager().createArrayObject(dataReference.getPath());
        if(arrayObject != null){
            int status = arrayObject.read(arrayContainer);
            // The array read's success code 0 is turned into 1 here, so callers see 1 for success;
            // other read statuses pass through, and -1 means no array object could be made.
            if(status == 0){
                return 1;
            }else{
                return status;
            }
        }else{
            return -1;
        }
    }

    @Override
    public int readData(DataReference dataReference, DssFileContainer fileContainer) {
        // The file store is built directly rather than through the manager, so its file name has
        // to be set explicitly from the reference or, when that is empty, from the manager.
        HecDssFileStore fileStore = new HecDssFileStore();
        if(dataReference.getFilename().length() == 0){
            //use file name from dataManager
            fileStore.setDSSFileName(dataManager().DSSFileName());
        }else{
            //use file name from dataReference
            fileStore.setDSSFileName(dataReference.getFilename());
        }
        fileStore.setPathname(dataReference.getPathname());
        return fileStore.read(fileContainer);
    }

    @Override
    public boolean getRecordInfo(DataReference dataReference, HecDSSRecordInfo recordInfo) {
        String path = dataReference.pathname(0);
        String filename = dataReference.getFilename();
        // Setting the pathname and file name changes the shared manager's state, so later calls on
        // dataManager() see this record's path and file.
        dataManager().setPathname(path);
        dataManager().setDSSFileName(filename);
        return dataManager().getRecordInfo(recordInfo);
    }

    @Override
    public int writeData(TextContainer textContainer) {
        // The container's fullName serves as the pathname; -1 means no text object could be made,
        // and modified is cleared only on a non-negative status.
        HecDssText textObject = dataManager().createTextObject(textContainer.fullName);
        int status;
        if(textObject != null){
            status = textObject.write(textContainer);
        }else{
            status = -1;
        }

        if(status >= 0){
            textContainer.modified = false;
        }
        return status;
    }

    @Override
    public List readGriddedData(DSSIdentifier dssId) {
        // Returns null for a null identifier or a failed grid read; on success the list holds the
        // GridInfo, the GridData and, last, the DSSPathname.
        if (dssId == null) {
            return null;
        }

        //create a DssPathname
        DSSPathname pathName = new DSSPathname(dssId.getDSSPath());

        //the D and E parts give the start and end times
        HecTime time = new HecTime(pathName.dPart());
        // The identifier's start and end times are overwritten in place before the grid read.
        dssId.setStartTime(time);
        time = new HecTime(pathName.ePart());
        dssId.setEndTime(time);        

        List gridVector = null;
        gridVector = getGriddedDataLocal(dssId);
        if (gridVector == null) {
            return null;
        }

        //add the pathname as the last element
        gridVector.add(pathName);

        return gridVector;
    }

    @Override
    protected List readTinData(DSSIdentifier dssId, TinContainer tinContainer) {
        if (dssId == null) {
            return null;
        }
        DSSPathname pathName = new DSSPathname(dssId.getDSSPath());

        //read the TIN data
        Vector tinVector = null;
        // Reads with the second argument true; only a status of exactly 0 yields a result, so any
        // other status returns null, and on success the list holds the container followed by the
        // pathname.
        HecDssTin tinMgr = new HecDssTin();
        tinMgr.setDSSFileName(dssId.getFileName());
        tinMgr.setPathname(pathName.pathname());

        if (tinMgr.read(tinContainer, true) == 0) {
            tinVector = new Vector();
            tinVector.addElement(tinContainer);
        }
        if (tinVector == null) {
            return null;
        }
        //add the pathname as the last element
        tinVector.addElement(pathName);
        return tinVector;
    }

    /**
     * Returns null for a null identifier or on failure (negative status or null GridInfo),
     * printing the file and path to standard output; otherwise a two-element Vector of GridInfo
     * then GridData.
     */
    protected List getGriddedDataLocal(DSSIdentifier dssId) {
        if (dssId == null) {
            return null;
        }

        String gridFile = dssId.getFileName();
        GriddedData gd = new GriddedData();
        gd.setDSSFileName(gridFile);

        String pathName = dssId.getDSSPath();
        // A value containing a slash is taken as a full pathname; anything else is passed as
        // pathname parts.
        if (pathName.contains("/")) {
            gd.setPathname(pathName);
        } else {
            gd.setPathnameParts(pathName);
        }

        GridData gridData = new GridData();
        int[] stat = new int[1];
        GridInfo gridInfo = gd.retrieveGriddedData(true, gridData, stat);
        // done() runs right after the retrieve and before the status check, so it is called on
        // both success and failure.
        gd.done();

        if (stat[0] < 0 || gridInfo == null) {
            System.out.println("Error in Retrieving Gridded Data");
            System.out.println("Trying to read file: " + dssId.getFileName());
            System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
            return null;
        }

        Vector results = new Vector(2);
        results.addElement(gridInfo);
        results.addElement(gridData);
        return results;
    }

    @Override
    public String[] getCatalog(boolean sorted, String pathWithWildChars) {
       return dataManager().getCatalog(sorted, pathWithWildChars);
    }

    @Override
    public CondensedReference[] getCondensedCatalog(String pathWithWildChars) {
        return dataManager().getCondensedCatalog(pathWithWildChars);
    }

    @Override
    public int convertVersion(String convertFileName) {
        return dataManager().convertVersion(convertFileName);
    }

    @Override
    public int undelete(List<String> pathnames) {
        return dataManager().undelete(pathnames);
    }

    @Override
    public int undoLastDelete() {
        return dataManager().undoLastDelete();
    }

    @Override
    public int writeData(PairedDataContainer pairedDataContainer) {
        int status;
        // Data types 90 to 92 inclusive are written as an array record, others as paired data;
        // both go to the manager's current file name.
        if(pairedDataContainer.dataType >= 90 && pairedDataContainer.dataType <= 92){
            HecDssArray arrayData = new HecDssArray();
            arrayData.setDSSFileName(dataManager().DSSFileName());
            status = arrayData.write(pairedDataContainer);
        }else{
            HecPairedData pairedData = new HecPairedData();
            pairedData.setDSSFileName(dataManager().DSSFileName());
            status = pairedData.write(pairedDataContainer);
        }
        if(status >= 0){
            pairedDataContainer.modified = false;
        }
        return status;
    }

    @Override
    public int writeData(GridContainer gridContainer) {
        // The grid's own info supplies the time window and the container's fullName the pathname;
        // the store status is returned unchanged and, unlike the other writes, modified is not
        // reset.
        int status = -1;
        GridData gridData = gridContainer.getGridData();

        GridInfo gridInfo = gridData.getGridInfo();

        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();

        startTime.set(gridInfo.getStartTime());
        endTime.set(gridInfo.getEndTime());

        GriddedData griddedData = new GriddedData();
        griddedData.setDSSFileName(dataManager().DSSFileName());
        griddedData.setPathname(gridContainer.fullName);
        griddedData.setTimeWindow(startTime, endTime);
        status = griddedData.storeGriddedData(gridInfo, gridData);
        return status;
    }

    @Override
    public int writeLocation(DataContainer dataContainer) {
        return dataManager().zlocationStore(dataContainer);
    }

    /**
     * Write a time series to the local DSS file
     */
    @Override
    public int writeData(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod, int irregularStoreMethod) {
        // A new object is bound to the manager's current file and given both store methods before
        // writing; done() runs after the write whatever its status.
        HecTimeSeries timeSeries = new HecTimeSeries();
        timeSeries.setDSSFileName(dataManager().DSSFileName());
        timeSeries.setRegularIntervalStorePlan(regularStoreMethod);
        timeSeries.setIrregularIntervalInFlag(irregularStoreMethod);
        int status = timeSeries.write(timeSeriesContainer);
        timeSeries.done();
        if(status >= 0){
            timeSeriesContainer.modified = false;
        }
        return status;
    }
    
    @Override
    public int writeFile(File file, DSSPathname pathname, boolean imageFile) throws Exception{
        HecDssFileStore fileStore;
        // Image files go through HecDssImage, everything else through a plain HecDssFileStore;
        // both target the manager's current file at the given pathname.
        if(imageFile){
            fileStore = new HecDssImage();
        }else{
            fileStore = new HecDssFileStore();
        }
        
        fileStore.setDSSFileName(dataManager().DSSFileName());
        return fileStore.write(file, pathname);
    }
    @Override
    public int exportFile(String pathname, File file, String directory) throws Exception{
        // The store is bound to the manager's current file and the given pathname; file and
        // directory are passed unchanged to export.
        HecDssFileStore fileStore = new HecDssFileStore();
        fileStore.setDSSFileName(dataManager().DSSFileName());
        fileStore.setPathname(pathname);
        return fileStore.export(file, directory);
    }
    
    @Override
    public int readImage(DataReference dataSet, PhotoViewerInfo info) throws Exception{
        // Image reads always use the manager's current file, not any file name held by dataSet,
        // unlike the DssFileContainer read.
        HecDssImage dssImage = new HecDssImage();
        dssImage.setDSSFileName(dataManager().DSSFileName());
        dssImage.setPathname(dataSet.getPathname());
        return dssImage.read(info);
    }
    @Override
    public int readLocation(DataContainer dataContainer) throws Exception{
        return dataManager().zlocationRetrieve(dataContainer);
    }    
}
