/*
 * Fills a caller's list with one HecDSSFileData for each file that RecordStore reports as open,
 * opening each one again to read its version.
 */
package hec.heclib.dss;

import hec.heclib.store.RecordStore;

import java.util.List;

/** Lists the record files open in this process. */
public final class HecDSSFileDataManager {

    private HecDSSFileDataManager() {
    }

    public static void DssFileManagerStatus(List<HecDSSFileData> out) {
        for (String name : RecordStore.openFiles()) {
            HecDSSFileData data = new HecDSSFileData();
            data.fileName = name;
            int[] status = new int[1];
            RecordStore store = RecordStore.open(name, status);
            // When the open fails, the version field holds the status code instead.
            data.version = store == null ? status[0] : store.version();
            out.add(data);
        }
    }
}
