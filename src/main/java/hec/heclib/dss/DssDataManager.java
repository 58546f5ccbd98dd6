/*
 * Declares what a record-file manager offers: choosing the file, time zone, unit and message
 * settings, error and progress queries, copying, deleting and restoring records, reading and
 * writing each container kind, catalogs and version conversion. AbstractDssDataManager passes the
 * file name and version calls to a HecDataManager and keeps the zone and unit system itself.
 * HecDSSUtilities shows how most of the file-level calls behave.
 */
package hec.heclib.dss;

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
import hec.util.PhotoViewerInfo;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads and writes record files. Status ints: 0 success, negative failure. Unit systems: 1
 * English, 2 SI, 3 as stored.
 */
public interface DssDataManager {

    int setDSSFileName(String fileName);

    String DSSFileName();

    void setTimeZone(TimeZone timeZone);

    TimeZone getTimeZone();

    void setDisplayUnitSystem(int unitSystem);

    int getDisplayUnitSystem();

    int getDssFileVersion();

    void setMessageLevel(int level);

    int getMessageLevel();

    void setUnit(int unit);

    /**
     * Results come back in the first slot of each array; HecDSSUtilities sets every such slot to 0
     * and returns 0.
     */
    int fileAccessInfo(int[] accessMode, int[] numberAccesses, int[] numberWrites, int[] pidsArray, int[] modesArray,
            int[] numberPids);

    List<String> getLastDeletePathnames();

    List<HecDSSFileData> DssFileManagerStatus();

    /**
     * Fills the three lists in step, one entry per record written at or after startTime;
     * HecDSSUtilities returns the count rather than a status.
     */
    int recordsUpdated(long startTime, List<String> pathnames, List<Long> updateTimes, List<Integer> recordTypes);

    int checkForError();

    void clearSevereError();

    DSSErrorMessage lastErrorMessage();

    /**
     * Each array needs at least one slot; HecDSSUtilities writes 0 to both.
     */
    void getProcessStatus(int[] numberRecs, int[] currentRec);

    /**
     * On true, outName.string holds the trimmed name with ".dss" added when there is no extension,
     * so "flows" becomes "flows.dss"; false for a null or blank name.
     */
    boolean cleanDSSFileName(String inName, stringContainer outName);

    int copyFile(DssDataManager dataManager, String secondDSSFilename);

    /**
     * Direction: this manager's file is the source and toDataManager's file the target.
     */
    int copyRecordsFrom(DssDataManager toDataManager, String toDSSFilename, List<String> pathnameList);

    /**
     * Direction: fromDataManager's file is the source and this manager's file the target.
     */
    int copyRecordsInto(DssDataManager fromDataManager, String fromDSSFilename, List<String> pathnameList);

    int delete(List<String> pathnameList);

    boolean doesDSSFileExist(String DSSFileName);

    int readData(DataReference dataReference, TimeSeriesContainer timeSeriesContainer, boolean trimMissing);

    int readData(DataReference dataReference, TimeSeriesCollectionContainer collection, boolean trimMissing);

    int readData(DataReference dataReference, PairedDataContainer pairedDataContainer);

    int readData(DataReference dataReference, TextContainer textContainer);

    int readData(DataReference dataReference, ArrayContainer arrayContainer);

    int readData(DataReference dataReference, DssFileContainer fileContainer);

    /**
     * Fills recordInfo and returns false when no such record exists.
     */
    boolean getRecordInfo(DataReference dataReference, HecDSSRecordInfo recordInfo);

    int writeData(TextContainer textContainer);

    List readGriddedData(DSSIdentifier dssId);

    String[] getCatalog(boolean sorted, String pathWithWildChars);

    CondensedReference[] getCondensedCatalog(String pathWithWildChars);

    int convertVersion(String convertFileName);

    int undelete(List<String> pathnames);

    /**
     * Restores the pathnames reported by getLastDeletePathnames; fails when that list is empty.
     */
    int undoLastDelete();

    int writeData(PairedDataContainer pairedDataContainer);

    int writeData(GridContainer gridContainer);

    int writeLocation(DataContainer dataContainer);

    int writeData(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod, int irregularStoreMethod);

    int writeFile(File file, DSSPathname pathname, boolean imageFile) throws Exception;

    int exportFile(String pathname, File file, String directory) throws Exception;

    int readImage(DataReference dataSet, PhotoViewerInfo info) throws Exception;

    int readLocation(DataContainer dataContainer) throws Exception;
}
