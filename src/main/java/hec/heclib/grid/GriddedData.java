package hec.heclib.grid;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;

/** Reads and writes grid records (type 420): a GridData with its GridInfo. */
public class GriddedData extends HecDataManager {

    public GriddedData() {
    }

    /**
     * Only a whole pathname "/A/B/C/D/E/F/" names a grid; parts given any other way leave no
     * pathname, so the next retrieve fails.
     */
    public void setPathnameParts(String parts) {
        setPathname(parts != null && parts.split("/", -1).length == 8 ? parts : null);
    }

    /** The grid's times are its pathname's D and E parts; the window is not needed to store it. */
    public void setTimeWindow(HecTime start, HecTime end) {
    }

    /** Fills out from the record of this object's pathname; returns its info, or null with status[0] < 0. */
    public GridInfo retrieveGriddedData(boolean readData, GridData out, int[] status) {
        status[0] = _pathname == null ? error(-1, false, "No grid pathname") : readRecord(_fileName, _pathname, 420, 420, out);
        return status[0] < 0 ? null : out.getGridInfo();
    }

    /** Stores the grid under this object's pathname. */
    public int storeGriddedData(GridInfo info, GridData data) {
        return writeRecord(_fileName, _pathname, 420, data);
    }
}
