/*
 * Keeps a per-row copy of a time series container's quality words, either one int per value or a
 * multi-word quality7 row, and shows each row as zero-padded hexadecimal or as symbolic text. Rows
 * stay in step with the inherited row insert, append and delete calls through resize, and edits
 * come from hex text or from a function applied to a row. On update, the edited quality is written
 * back into the container, either in bulk when times are unchanged or by looking up each row's
 * time among the container's times.
 */
package hec.dataTable;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;

import java.util.TimeZone;
import java.util.function.IntUnaryOperator;

import javax.swing.JOptionPane;

import mil.army.welsatra.hec.data.timeseries.QualityStringRenderer;

public class TimeSeriesQualityColumn extends TimeSeriesColumnBase {

  public static int QUALITY_STYLE_NONE = 0;
  public static int QUALITY_STYLE_SYMBOL = 1;
  public static int QUALITY_STYLE_HEX = 2;

  /**
   * One row per value with sizeEachQuality words each; stays null when the container has no
   * quality and no quality7 with a positive word size.
   */
  protected int[][] _quality = null;
  protected int sizeEachQuality = 0;
  /**
   * Padding source: substring(len) yields 8 - len zeros, so a two-digit hex string gets six
   * leading zeros.
   */
  String _zeros = "00000000";
  int _qualityStyle;

  public TimeSeriesQualityColumn(TimeSeriesContainer tsc, int qualityStyle) {
    super(tsc);
    if (tsc.quality != null) {
      sizeEachQuality = 1;
      // Single-word quality is stored as rows of width one so that both quality forms can be read
      // the same way.
      _quality = new int[tsc.numberValues][sizeEachQuality];

      for (int i = 0; i < tsc.numberValues; i++) {
        _quality[i][0] = tsc.quality[i];
      }
    } 
    else if (tsc.quality7 != null) {
      if (tsc.sizeEachQuality7 > 0) {
        sizeEachQuality = tsc.sizeEachQuality7;
        _quality = new int[tsc.numberValues][sizeEachQuality];

        for (int i = 0; i < tsc.numberValues; i++) {
          for (int j = 0; j < sizeEachQuality; j++) {
            _quality[i][j] = tsc.quality7[i][j];
          }
        }
      }
    }

    // Times are loaded here so that updateContainer can compare and match rows by time.
    if (tsc.times != null) {
      _times.set(tsc.times);
    }
    if (tsc.timeZoneID != null && tsc.timeZoneID.length() > 0) {
      TimeZone timeZone = TimeZone.getTimeZone(tsc.timeZoneID);
      if (timeZone != null) {
        _times.setTimeZone(timeZone);
      }
    }

    _qualityStyle = qualityStyle;
  }

  @Override
  public String getName() {
    if (_timeSeriesContainer != null) {
      return super.getName() + "\nQuality";
    } else {
      return "";
    }
  }

  /**
   * Only the hexadecimal style can be edited.
   */
  @Override
  public boolean isEditable() {
    // Matches setValue, which parses text only in hex style and otherwise returns 0 without
    // changing anything.
    if (_qualityStyle == QUALITY_STYLE_HEX) {
      return true;
    }
    return false;
  }

  @Override
  public int getNumberValues() {

    return _quality.length;
  }

  @Override
  public String getValue(int ordinate, boolean showCommas) {
    if (!isValidElement(ordinate))
      return "";

    StringBuffer sb = new StringBuffer();

    // Each word in the row is rendered in turn, and words are separated by two spaces.
    for (int i = 0; i < sizeEachQuality; i++) {

      int qual = _quality[ordinate][i];

      if (_qualityStyle == QUALITY_STYLE_HEX) {
        StringBuffer hexsb = new StringBuffer(Integer.toHexString(qual));

        int len = hexsb.length();
        // toHexString drops leading zeros and gives at most 8 digits, and a negative word always
        // gives 8. For example, 0x1f becomes "1f", is padded to "0000001f", and then reads "0000
        // 001f".
        if (len < 8) {
          hexsb.insert(0, _zeros.substring(len));
        }

        hexsb.insert(4, " ");
        sb.append(hexsb);
      } else {
        StringBuffer tempStringBuffer = new StringBuffer();
        // Symbolic style shows the symbol string, two spaces, then the tests string for the same
        // word.
        tempStringBuffer.append(QualityStringRenderer.getSymbolicString(qual));
        tempStringBuffer.append("  ");
        tempStringBuffer.append(QualityStringRenderer.getSymbolicTestsString(qual));
        sb.append(tempStringBuffer);
      }
      if (i != sizeEachQuality - 1) {
        sb.append("  ");
      }
    }
    return sb.toString();
  }

  @Override
  protected Object getObject(int ordinate) {
    return getValue(ordinate, false);
  }

  /**
   * Builds an HTML tooltip with one description line per quality word, joined by line breaks.
   */
  public String getQualityToolTip(int ordinate) {
    if (!isValidElement(ordinate)) {
      return "";
    }
    StringBuffer tempStringBuffer = new StringBuffer();
    tempStringBuffer.append("<html>");
    for (int i = 0; i < sizeEachQuality; i++) {
      int qual = _quality[ordinate][i];
      tempStringBuffer.append(QualityStringRenderer.getHtmlStringDescription(qual));
      if (i != sizeEachQuality - 1) {
        tempStringBuffer.append("<br>");
      }
    }
    tempStringBuffer.append("</html>");
    return tempStringBuffer.toString();
  }

  /**
   * @param ordinate the row to apply the quality function to
   * @param qualityFunction a function that returns a modified quality integer
   */
  public void applyQuality(int ordinate, IntUnaryOperator qualityFunction) {
    // Invalid rows are ignored and leave _dataChanged unset; otherwise every word in the row is
    // replaced by the function's result.
    if (isValidElement(ordinate)) {
      for (int i = 0; i < _quality[ordinate].length; i++) {
        _quality[ordinate][i] = qualityFunction.applyAsInt(_quality[ordinate][i]);
      }
      _dataChanged = true;
    }
  }

  /**
   * Parses hexadecimal quality text (8 digits per quality value) into the given row.
   */
  public int setValue(int ordinate, Object data) {
    String value = data.toString();

    if (_qualityStyle != QUALITY_STYLE_HEX) {
      return 0;
    }

    // Remove spaces
    StringBuffer sb = new StringBuffer(8);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c != ' ') {
        sb.append(c);
      }
    }
    value = sb.toString();

    // Word j is read from characters j*8 to j*8+8 of the space-stripped text. For example, "0000
    // 001f 8000 0001" with two words gives 0x1f and 0x80000001. Text that is too short or is not
    // hex shows a dialog and returns -1, although any earlier words of a valid row have already
    // been stored.
    for (int j = 0; j < sizeEachQuality; j++) {
      int val = 0;
      try {
        String qual = value.substring(j * 8, j * 8 + 8);
        // Unsigned, so that words with the top bit set ("8000 0001", "ffff ffff") parse.
        val = Integer.parseUnsignedInt(qual, 16);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Invalid Hexadecimal Quality: " + value, "", JOptionPane.WARNING_MESSAGE);
        return -1;
      }

      // An invalid ordinate still has its text parsed, but nothing is stored and 0 is returned.
      if (isValidElement(ordinate)) {
        _quality[ordinate][j] = val;
        _dataChanged = true;
      }
    }
    return 0;
  }

  public void appendRows(int numberOfRows) {
    // The length is taken before the base call, so resize places the new zero rows after all
    // existing rows.
    int origLength = _quality.length;
    super.appendRows(numberOfRows);
    resize(origLength, numberOfRows);
  }

  public void insertRowsBefore(int startingRow, int numberOfRows) {
    super.insertRowsBefore(startingRow, numberOfRows);
    resize(startingRow, numberOfRows);
  }
  
  @Override
  public void insertRowsBefore(int startingRow, int numberOfRows, HecTimeArray newTimes) {
    super.insertRowsBefore(startingRow, numberOfRows, newTimes);
    resize(startingRow, numberOfRows);
  }

  public void deleteRows(int startingRow, int numberOfRows) {
    super.deleteRows(startingRow, numberOfRows);
    resize(startingRow, -numberOfRows);
  }
  
  /**
   * Inserts zero quality rows at startingRow, or removes rows there when numberOfRows is negative.
   */
  protected void resize(int startingRow, int numberOfRows) {
    // Builds a new array and copies rows around the gap. For example, inserting 2 rows at row 1 of
    // 3 gives 5 rows: rows 1 and 2 are zero, and rows 0, 3 and 4 take old rows 0, 1 and 2.
    int origLength = _quality.length;
    int newLength = _quality.length + numberOfRows;
    int[][] newQual = new int[newLength][sizeEachQuality];

    if (numberOfRows > 0) {
      int lastNewRow = startingRow + numberOfRows - 1;
      int arrayPos = 0;
      // set the filler quality to zero
      for (int i = 0; i < newLength; i++) {
        // Rows inside the inserted range, or rows past the last old row, are left as zero.
        if (i >= startingRow && i <= lastNewRow || arrayPos >= origLength) {
          for (int j = 0; j < sizeEachQuality; j++) {
            newQual[i][j] = 0;
          }
        } else {
          // copy old values
          for (int j = 0; j < sizeEachQuality; j++) {
            newQual[i][j] = _quality[arrayPos][j];
          }
          arrayPos++;
        }
      }
    } else {
      int arrayPos = 0;
      // diff is negative here. Removing 2 rows at row 1 of 5 gives diff -2, so new row 1 takes old
      // row 3 and new row 2 takes old row 4.
      int diff = newLength - origLength;
      // copy old values
      for (int i = 0; i < newLength; i++) {
        if (i >= startingRow) {
          arrayPos = i - diff;
        } else {
          arrayPos = i;
        }

        if (arrayPos < origLength) {
          for (int j = 0; j < sizeEachQuality; j++) {
            newQual[i][j] = _quality[arrayPos][j];
          }
        }
      }
    }
    _quality = newQual;
  }

  /**
   * firstError and trimEnds are not used, and the result is always 0.
   */
  public int updateContainer(int numberExtendedRows, int[] firstError, boolean trimEnds) {

    updateContainer(numberExtendedRows);
    return 0;
  }

  /**
   * @param numberOfRows The number of extended rows
   */
  public void updateContainer(int numberOfRows) {

    // The container is left untouched unless a quality edit or applyQuality has set _dataChanged.
    if (_dataChanged) {
      // The bulk copy is used only when the row counts match the container's value count and the
      // column's time count.
      if (_timeSeriesContainer.numberValues == _quality.length && _quality.length > 0 && _quality.length == _times.numberElements()) {

        // we are modifying existing values ... ASSUME we can do it in bulk!
        // we are ASSUMING there have been no row insertions or removals.
        boolean same = true;
        for (int i = 0; i < _timeSeriesContainer.numberValues; i++) {
          // Container times are compared with this column's times in the data time zone; any
          // mismatch means rows moved, and the time-matching path below is used instead.
          if (_timeSeriesContainer.times[i] != _times.getTimeInDataTimeZone(i).value()) {
            same = false;
            break;
          }
        }
        if (same) {
          // A row width of one is written back to quality; wider rows are written to quality7.
          if (sizeEachQuality == 1) {
            _timeSeriesContainer.quality = new int[_timeSeriesContainer.numberValues];
            for (int i = 0; i < _timeSeriesContainer.numberValues; i++) {
              _timeSeriesContainer.quality[i] = _quality[i][0];
            }
          } else {
            _timeSeriesContainer.quality7 = new int[_timeSeriesContainer.numberValues][sizeEachQuality];
            for (int i = 0; i < _timeSeriesContainer.numberValues; i++) {
              for (int j = 0; j < sizeEachQuality; j++) {
                _timeSeriesContainer.quality7[i][j] = _quality[i][j];
              }
            }
          }
          return;
        }
      }

      // we must be dealing with rows that have been inserted and/or removed
      // check for each time step
      if (sizeEachQuality == 1) {
        // Container quality is rebuilt as zeros sized to the container's current value count. This
        // needs the container's times to already reflect the current rows, because each column row
        // is placed by finding its time there.
        _timeSeriesContainer.quality = new int[_timeSeriesContainer.numberValues];
        for (int i = 0; i < _timeSeriesContainer.numberValues; i++) {
          _timeSeriesContainer.quality[i] = 0;
        }

        HecTimeArray newTimes = new HecTimeArray();
        newTimes.set(_timeSeriesContainer.times);
        HecTime time = new HecTime();

        for (int i = 0; i < _times.numberElements(); i++) {
          // The data time zone is used so that the lookup matches the container's stored times
          // rather than view-zone times.
          time.set(_times.getTimeInDataTimeZone(i));
          int pos = newTimes.index(time, true, _timeSeriesContainer.interval);
          // A row whose time is not among the container's times is dropped, and container rows
          // that no column row matches keep quality 0.
          if (pos > -1) {
            _timeSeriesContainer.quality[pos] = _quality[i][0];
          }
        }
      } else {
        _timeSeriesContainer.quality7 = new int[_timeSeriesContainer.numberValues][sizeEachQuality];
        for (int i = 0; i < _timeSeriesContainer.numberValues; i++) {
          for (int j = 0; j < sizeEachQuality; j++) {
            _timeSeriesContainer.quality7[i][j] = 0;
          }
        }

        HecTimeArray newTimes = new HecTimeArray();
        newTimes.set(_timeSeriesContainer.times);
        HecTime time = new HecTime();

        for (int i = 0; i < _times.numberElements(); i++) {
          time.set(_times.getTimeInDataTimeZone(i));
          int pos = newTimes.index(time, true, _timeSeriesContainer.interval);
          if (pos > -1) {
            for (int j = 0; j < sizeEachQuality; j++) {
              _timeSeriesContainer.quality7[pos][j] = _quality[i][j];
            }
          }
        }
      }
    }

  }
}
