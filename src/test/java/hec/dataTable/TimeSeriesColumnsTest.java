/*
 * These tests cover table columns built over a TimeSeriesContainer. TimeSeriesDataColumn edits
 * values and rows in its own buffer, and the container changes only on updateContainer. Quality
 * and notes move with their rows. The quality column shows symbols or hex and takes hex edits. The
 * notes column shows character notes. Each test starts from a fresh series of four hourly values
 * from T0.
 */
package hec.dataTable;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class TimeSeriesColumnsTest {

  /**
   * M is the missing-value marker, and it shows as a blank cell.
   */
  private static final double M = -Float.MAX_VALUE;
  /**
   * T0 is a count of minutes, so the hourly times step by 60.
   */
  private static final int T0 = new HecTime("01Jan2020 0100").value();

  private static TimeSeriesContainer series() {
    TimeSeriesContainer tsc = new TimeSeriesContainer();
    tsc.setFullName("/BASIN/GAGE1/FLOW//1Hour/OBS/");
    tsc.units = "CFS";
    tsc.interval = 60;
    tsc.times = new int[] {T0, T0 + 60, T0 + 120, T0 + 180};
    tsc.values = new double[] {1.5, 2.25, M, 4};
    tsc.numberValues = 4;
    tsc.startTime = T0;
    tsc.endTime = T0 + 180;
    // The last quality has its top bit set, so the value is negative as an int.
    tsc.quality = new int[] {0, 3, 5, 0x80000003};
    tsc.cnotes = new String[] {"a", "b", "", "d"};
    return tsc;
  }

  @Test
  void dataColumnEditsRowsAndWritesBackValuesTimesQualityAndNotes() {
    TimeSeriesContainer tsc = series();
    TimeSeriesDataColumn column = new TimeSeriesDataColumn(tsc);
    // Values are shown with two decimals, and the missing third value is empty, hence the double
    // space.
    assertEquals("1.50 2.25  4.00", String.join(" ", column.getValue(0, false), column.getValue(1, false),
        column.getValue(2, false), column.getValue(3, false)));
    StringBuffer err = new StringBuffer();
    assertEquals(0, column.setValue(0, "7.125", err));
    assertEquals(0, column.setValue(1, "M", err));
    // Here "M", "" and "-901" are all written back as missing.
    assertEquals(0, column.setValue(3, "-901", err));
    assertEquals(0, column.setValue(2, "", err));
    // Text that does not parse gives -1 and leaves a message in err.
    assertEquals(-1, column.setValue(2, "1.2.3", err));
    assertTrue(err.length() > 0);
    HecTimeArray inserted = new HecTimeArray(1);
    inserted.set(0, new HecTime("01Jan2020 0130"));
    // After the insert at row 1 (01:30, then 5.5), the old rows move down one. Appended rows
    // continue the hourly times: T0+240 and T0+300.
    column.insertRowsBefore(1, 1, inserted);
    column.setValue(1, "5.5", err);
    column.appendRows(2);
    column.setValue(5, "6", err);
    // Deleting row 3 removes the old missing third value along with its quality 5 and its empty
    // note. The second appended row, left empty, does not appear in the result.
    column.deleteRows(3, 1);

    assertEquals(0, column.updateContainer(1, new int[1], false));
    assertArrayEquals(new double[] {7.125, 5.5, M, M, 6}, tsc.values);
    assertArrayEquals(new int[] {T0, T0 + 30, T0 + 60, T0 + 180, T0 + 240}, tsc.times);
    assertEquals(T0 + 240, tsc.endTime);
    assertArrayEquals(new int[] {0, 0, 3, 0x80000003, 0}, tsc.quality);
    assertArrayEquals(new String[] {"a", "", "b", "d", ""}, tsc.cnotes);
  }

  @Test
  void dataColumnMatchesQualityAndNotesByTimesInSecondsFromABaseDate() {
    TimeSeriesContainer tsc = series();
    // Here the times are seconds from a base day, with a granularity of 1 second. For the 01:00
    // start, s = 60 * 60 = 3600. updateContainer turns them back into minutes from T0.
    tsc.julianBaseDate = T0 / 1440;
    tsc.timeGranularitySeconds = 1;
    int s = (T0 % 1440) * 60;
    tsc.times = new int[] {s, s + 3600, s + 7200, s + 10800};
    tsc.startTime = s;
    tsc.endTime = s + 10800;
    // The quality and notes still match row for row after the time conversion.
    assertEquals(0, new TimeSeriesDataColumn(tsc).updateContainer(0, new int[1], false));
    assertArrayEquals(new int[] {T0, T0 + 60, T0 + 120, T0 + 180}, tsc.times);
    assertEquals(T0, tsc.startTime);
    assertArrayEquals(new int[] {0, 3, 5, 0x80000003}, tsc.quality);
    assertArrayEquals(new String[] {"a", "b", "", "d"}, tsc.cnotes);
  }

  @Test
  void qualityColumnShowsBothStylesAndWritesHexEditsBack() {
    TimeSeriesContainer tsc = series();
    TimeSeriesQualityColumn symbols = new TimeSeriesQualityColumn(tsc, TimeSeriesQualityColumn.QUALITY_STYLE_SYMBOL);
    TimeSeriesQualityColumn hex = new TimeSeriesQualityColumn(tsc, TimeSeriesQualityColumn.QUALITY_STYLE_HEX);
    // The symbol style cannot be edited.
    assertFalse(symbols.isEditable());
    assertEquals("OP  ", symbols.getValue(3, false));
    // Hex style shows the 32-bit word as two groups of four digits.
    assertEquals("8000 0003", hex.getValue(3, false));
    assertEquals(0, hex.setValue(2, "0000 0009"));
    // Any 8-digit word parses, and the top bit of one word stays its own (old code: a dialog).
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals(0, hex.setValue(0, "ffff ffff")));
    hex.updateContainer(0, null, false);
    assertArrayEquals(new int[] {-1, 3, 9, 0x80000003}, tsc.quality);

    // A deleted row takes its quality with it; the rows after it keep theirs.
    hex.deleteRows(1, 1);
    assertEquals("0000 0009", hex.getValue(1, false));
    hex.updateContainer(0, null, false);
    assertArrayEquals(new int[] {-1, 0, 9, 0x80000003}, tsc.quality);

    TimeSeriesContainer sevens = series();
    sevens.quality = null;
    // Each value here has two quality words. Hex shows them with two spaces between the words.
    sevens.quality7 = new int[4][2];
    sevens.sizeEachQuality7 = 2;
    TimeSeriesQualityColumn twoWords = new TimeSeriesQualityColumn(sevens, TimeSeriesQualityColumn.QUALITY_STYLE_HEX);
    twoWords.setValue(0, "8000 0001 0000 0002");
    assertEquals("8000 0001  0000 0002", twoWords.getValue(0, false));
  }

  @Test
  void notesColumnShowsCharacterNotesUnderItsHeader() {
    TimeSeriesNotesColumn notes = new TimeSeriesNotesColumn(series());
    // The name is the B and C parts of the pathname, with "Notes" on a second line.
    assertEquals("GAGE1 FLOW\nNotes", notes.getName());
    assertEquals(4, notes.getNumberValues());
    assertEquals("d", notes.getValue(3, false));
    TimeSeriesContainer noNotes = series();
    noNotes.cnotes = null;
    // When cnotes is null, each cell shows an empty string.
    assertEquals("", new TimeSeriesNotesColumn(noNotes).getValue(0, false));
  }
}
