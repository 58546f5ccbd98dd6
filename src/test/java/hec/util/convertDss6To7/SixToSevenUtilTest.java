/*
 * Checks that SixToSevenUtil converts version 6 DSS files to version 7 in place, keeps the old
 * copy under a _v6 suffix, and writes a .6to7 log for each file recording the outcome of opening,
 * renaming and comparing. A file that is not a record file is left untouched and gets no copy. A
 * file whose copy name is taken by a directory stays at version 6. A record whose container type
 * differs between the two copies is logged as a difference, and deleteSuccessfullyConverted then
 * leaves the old copy in place.
 */
package hec.util.convertDss6To7;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.LocalDssDataManager;
import hec.heclib.store.RecordStore;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SixToSevenUtilTest {

    @TempDir
    Path dir;

    /** A version 6 file holding a daily flow series and a stage-flow rating. */
    private File version6File(String name) throws Exception {
        File six = dir.resolve(name).toFile();
        // An empty record store saved as version 6 gives the file that the manager then writes to.
        assertEquals(0, RecordStore.open(six.getPath(), new int[1]).save(six, 6));
        LocalDssDataManager manager = new LocalDssDataManager();
        manager.setDSSFileName(six.getPath());
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/B/GAGE/FLOW//1Day/OBS/";
        // Times are in minutes at 1440 per day, so these are two consecutive days.
        tsc.times = new int[] {1440 * 40000, 1440 * 40001};
        tsc.values = new double[] {5, 6};
        tsc.numberValues = 2;
        assertEquals(0, manager.writeData(tsc, 0, 0));
        PairedDataContainer pdc = new PairedDataContainer();
        pdc.fullName = "/B/GAGE/STAGE-FLOW///RATING/";
        pdc.xOrdinates = new double[] {1, 2};
        // One curve whose two y values match the two x ordinates.
        pdc.yOrdinates = new double[][] {{10, 30}};
        pdc.numberOrdinates = 2;
        pdc.numberCurves = 1;
        assertEquals(0, manager.writeData(pdc));
        return six;
    }

    @Test
    void convertsVersion6FileKeepsOldOneAndReportsNonRecordFile() throws Exception {
        File six = version6File("basin.dss");
        File text = dir.resolve("notes.dss").toFile();
        Files.writeString(text.toPath(), "not a record file");

        SixToSevenUtil util = new SixToSevenUtil(List.of(six, text));
        util.setCreateLog(true);
        // With one good file and one unreadable file, convert returns false, yet the good file is
        // still converted.
        assertFalse(util.convert(new Progress()));
        util.dssCompare(null);

        HecDSSUtilities check = new HecDSSUtilities();
        assertEquals(0, check.setDSSFileName(six.getPath()));
        assertEquals(7, check.getDssFileVersion());
        // Both records, the flow series and the rating, are present in the converted file.
        assertEquals(2, check.getCatalog(true, "").length);
        assertEquals(0, check.setDSSFileName(dir.resolve("basin_v6.dss").toString()));
        assertEquals(6, check.getDssFileVersion());
        assertTrue(Files.readString(dir.resolve("basin.6to7")).contains("Files appear to be identical!"));

        assertEquals("not a record file", Files.readString(text.toPath()));
        assertFalse(dir.resolve("notes_v6.dss").toFile().exists());
        assertTrue(Files.readString(dir.resolve("notes.6to7")).contains("DSS Opening"));
    }

    @Test
    void aFailedRenameKeepsTheFileAndAChangedRecordTypeIsADifference() throws Exception {
        File held = version6File("held.dss");
        // A directory at the copy name makes renaming held.dss fail.
        Files.createDirectory(dir.resolve("held_v6.dss"));
        File six = version6File("basin.dss");
        SixToSevenUtil util = new SixToSevenUtil(List.of(held, six));
        util.setCreateLog(true);
        util.convert(new Progress());
        HecDSSUtilities check = new HecDSSUtilities();
        assertEquals(0, check.setDSSFileName(held.getPath()));
        assertEquals(6, check.getDssFileVersion());
        assertEquals(2, check.getCatalog(true, "").length);
        assertTrue(Files.readString(dir.resolve("held.6to7")).contains("Failed to rename"));

        // the old copy now holds a rating where the new file holds the flow series
        PairedDataContainer rating = new PairedDataContainer();
        rating.fullName = "/B/GAGE/FLOW//1Day/OBS/";
        rating.xOrdinates = new double[] {1};
        rating.yOrdinates = new double[][] {{1}};
        rating.numberOrdinates = 1;
        rating.numberCurves = 1;
        LocalDssDataManager old = new LocalDssDataManager();
        old.setDSSFileName(dir.resolve("basin_v6.dss").toString());
        assertEquals(0, old.writeData(rating));
        util.dssCompare(null);
        // Because the copies now differ, the old file is not deleted.
        util.deleteSuccessfullyConverted(null);
        assertTrue(dir.resolve("basin_v6.dss").toFile().exists());
        assertTrue(Files.readString(dir.resolve("basin.6to7")).contains("do NOT have the same Datacontainer type"));
    }

    /**
     * Keeps only the subtask number; progress percentages and counts are ignored.
     */
    private static final class Progress implements SixToSevenUtil.ProgressHandler {
        private int subtask;

        @Override
        public void updateProgress(int percent) {
        }

        @Override
        public void setSubtask(int subtask) {
            this.subtask = subtask;
        }

        @Override
        public int getSubtask() {
            return subtask;
        }

        @Override
        public void setSubtaskCount(int subtaskCount) {
        }
    }
}
