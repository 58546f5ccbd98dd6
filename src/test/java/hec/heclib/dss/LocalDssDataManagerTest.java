/*
 * Exercises the local DSS manager on files in a temporary directory. The first test writes and
 * reads regular and irregular time series, checking window filling, trimming, time-zone shift and
 * unit conversion. The second covers paired data, text, stored files, arrays and grids, then
 * catalogs, update tracking and delete, undo and undelete. Reads return 0 on success and -2 for a
 * path with no record; an array read returns 1. Each test creates its own manager and sets its
 * file name before writing.
 */
package hec.heclib.dss;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.util.HecTime;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DssFileContainer;
import hec.io.GridContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.util.Unit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalDssDataManagerTest {

    /**
     * Missing-value marker, expected where the window has no stored value.
     */
    private static final double M = -Float.MAX_VALUE;

    @TempDir
    Path dir;

    /**
     * Fixes units, parameter, type and zone (UTC) so that only the path, times and values vary
     * between records.
     */
    private static TimeSeriesContainer series(String path, int[] times, double... values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = path;
        tsc.times = times;
        tsc.values = values;
        tsc.numberValues = values.length;
        tsc.units = "cfs";
        tsc.parameter = "FLOW";
        tsc.type = "INST-VAL";
        tsc.timeZoneID = "UTC";
        return tsc;
    }

    private static HecTime time(int minutes) {
        HecTime t = new HecTime();
        t.set(minutes);
        return t;
    }

    @Test
    void timeSeriesWindowTrimZoneAndUnits() {
        LocalDssDataManager m = new LocalDssDataManager();
        assertEquals(0, m.setDSSFileName(dir.resolve("ts.dss").toString()));
        int t0 = new HecTime("01Jan2020 0100").value();
        // Three hourly values with no value at t0+120.
        assertEquals(0, m.writeData(series("/B/GAGE/FLOW//1Hour/OBS/", new int[] {t0, t0 + 60, t0 + 180}, 1, 2, 4), 0, 0));
        // An irregular record at 7 and 100 minutes past t0.
        assertEquals(0, m.writeData(series("/B/GAGE/FLOW//IR-Month/OBS/", new int[] {t0 + 7, t0 + 100}, 8, 9), 0, 0));

        TimeSeriesContainer r = new TimeSeriesContainer();
        // Window from t0+60 to t0+240. The absent hours t0+120 and t0+240 come back as the missing
        // marker, giving {2,M,4,M}.
        DataReference window = new DataReference("", "/B/GAGE/FLOW/01Jan2020/1Hour/OBS/", time(t0 + 60), time(t0 + 240));
        assertEquals(0, m.readData(window, r, false));
        assertArrayEquals(new double[] {2, M, 4, M}, r.values);
        assertArrayEquals(new int[] {t0 + 60, t0 + 120, t0 + 180, t0 + 240}, r.times);
        assertEquals(60, r.interval);
        // With trimming, the trailing missing value at t0+240 is dropped, leaving 3 values; the
        // missing value inside the series stays.
        assertEquals(0, m.readData(window, r, true));
        assertEquals(3, r.numberValues);

        TimeSeriesContainer ir = new TimeSeriesContainer();
        assertEquals(0, m.readData(new DataReference("", "/B/GAGE/FLOW//IR-Month/OBS/"), ir, false));
        assertArrayEquals(new int[] {t0 + 7, t0 + 100}, ir.times);
        // An irregular read reports interval 0.
        assertEquals(0, ir.interval);

        // Etc/GMT-2 is UTC+2, so stored UTC minutes shift by 120: the first value at t0 reads as
        // t0+120.
        m.setTimeZone(TimeZone.getTimeZone("Etc/GMT-2"));
        m.setDisplayUnitSystem(Unit.SI_ID);
        TimeSeriesContainer si = new TimeSeriesContainer();
        assertEquals(0, m.readData(new DataReference("", "/B/GAGE/FLOW//1Hour/OBS/"), si, true));
        assertEquals(t0 + 120, si.times[0]);
        assertEquals("Etc/GMT-2", si.timeZoneID);
        assertEquals("cms", si.units);
        // 1 cfs is 0.0283168 cubic metres per second, the SI value of the first stored flow of 1.
        assertEquals(0.0283168, si.values[0], 1e-6);

        assertEquals(-2, m.readData(new DataReference("", "/B/GAGE/FLOW//1Day/NONE/"), new TimeSeriesContainer(), false));
    }

    @Test
    void otherRecordsCatalogsAndDeletes() throws Exception {
        LocalDssDataManager m = new LocalDssDataManager();
        assertEquals(0, m.setDSSFileName(dir.resolve("all.dss").toString()));
        // Taken before any write, so recordsUpdated below counts the five records written after
        // it.
        long start = System.currentTimeMillis();
        PairedDataContainer pdc = new PairedDataContainer();
        pdc.fullName = "/B/GAGE/STAGE-FLOW///RATING/";
        pdc.xOrdinates = new double[] {1, 2};
        pdc.yOrdinates = new double[][] {{10, 30}};
        pdc.numberOrdinates = 2;
        pdc.numberCurves = 1;
        assertEquals(0, m.writeData(pdc));
        PairedDataContainer pd = new PairedDataContainer();
        assertEquals(0, m.readData(new DataReference("", pdc.fullName), pd));
        assertArrayEquals(new double[] {10, 30}, pd.yOrdinates[0]);
        assertEquals(-2, m.readData(new DataReference("", "/B/GAGE/X///RATING/"), new PairedDataContainer()));

        TextContainer text = new TextContainer();
        text.fullName = "/B/GAGE/NOTE///MEMO/";
        text.text = "gauge moved";
        assertEquals(0, m.writeData(text));
        TextContainer t = new TextContainer();
        assertEquals(0, m.readData(new DataReference("", text.fullName), t));
        assertEquals("gauge moved", t.text);

        Path photo = Files.writeString(dir.resolve("photo.txt"), "bytes");
        assertEquals(0, m.writeFile(photo.toFile(), new DSSPathname("/B/GAGE/FILE///PHOTO/"), false));
        Path out = Files.createDirectory(dir.resolve("out"));
        // The stored record is written back into out under its original name, photo.txt.
        assertEquals(0, m.exportFile("/B/GAGE/FILE///PHOTO/", photo.toFile(), out.toString()));
        assertEquals("bytes", Files.readString(out.resolve("photo.txt")));
        DssFileContainer stored = new DssFileContainer();
        assertEquals(0, m.readData(new DataReference("", "/B/GAGE/FILE///PHOTO/"), stored));
        assertEquals("photo.txt", stored.originalName);

        PairedDataContainer counts = new PairedDataContainer();
        counts.fullName = "/B/GAGE/COUNT///ARRAY/";
        counts.dataType = 90;
        counts.xOrdinates = new double[] {3, 4, 5};
        counts.numberOrdinates = 3;
        assertEquals(0, m.writeData(counts));
        ArrayContainer array = new ArrayContainer();
        // An array record read into an ArrayContainer returns status 1 and gives its values as
        // ints.
        assertEquals(1, m.readData(new DataReference("", counts.fullName), array));
        assertArrayEquals(new int[] {3, 4, 5}, array.intArray);

        GridContainer grid = new GridContainer();
        grid.fullName = "/SHG/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/RADAR/";
        grid.gridData = new GridData();
        grid.gridData.data = new float[] {0.5f, 1.5f};
        grid.gridData.gridInfo.numberOfCellsX = 2;
        assertEquals(0, m.writeData(grid));
        DSSIdentifier id = new DSSIdentifier();
        id.setFileName(m.DSSFileName());
        id.setDSSPath(grid.fullName);
        // The list holds the GridInfo first and the GridData second.
        List<?> read = m.readGriddedData(id);
        assertEquals(2, ((GridInfo) read.get(0)).numberOfCellsX);
        assertArrayEquals(new float[] {0.5f, 1.5f}, ((GridData) read.get(1)).data);

        // Five records in this file: rating, memo, photo, array and grid.
        assertEquals(5, m.getCatalog(true, "").length);
        // The wildcard matches only the STAGE-FLOW path.
        assertEquals(1, m.getCondensedCatalog("/B/GAGE/STAGE*").length);
        List<String> paths = new ArrayList<>();
        assertEquals(5, m.recordsUpdated(start, paths, new ArrayList<>(), new ArrayList<>()));

        // Deleting the memo drops the catalog to 4, and undoLastDelete brings it back to 5.
        assertEquals(0, m.delete(List.of(text.fullName)));
        assertEquals(4, m.getCatalog(true, "").length);
        assertEquals(0, m.undoLastDelete());
        assertEquals(5, m.getCatalog(true, "").length);
        assertEquals(0, m.delete(List.of(pdc.fullName)));
        // Undelete by path restores a record, so the rating reads again.
        assertEquals(0, m.undelete(List.of(pdc.fullName)));
        assertEquals(0, m.readData(new DataReference("", pdc.fullName), new PairedDataContainer()));
    }
}
