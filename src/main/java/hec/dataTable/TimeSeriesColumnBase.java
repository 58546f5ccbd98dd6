package hec.dataTable;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;

import java.util.TimeZone;

/**
 * A column of a data table over one time series: one row per time. Subclasses show one kind of
 * data (values, quality, notes) and keep their own arrays aligned with the rows.
 */
public abstract class TimeSeriesColumnBase {

  protected TimeSeriesContainer _timeSeriesContainer;
  protected HecTimeArray _times = new HecTimeArray();
  protected boolean _dataChanged = false;

  /** Takes the rows from the container's times, granularity, base date and time zone. */
  public TimeSeriesColumnBase(TimeSeriesContainer tsc) {
    _timeSeriesContainer = tsc;
    if (tsc.times != null) {
      _times.set(tsc.times, tsc.timeGranularitySeconds, tsc.julianBaseDate);
    }
    if (tsc.timeZoneID != null && tsc.timeZoneID.length() > 0) {
      _times.setTimeZone(TimeZone.getTimeZone(tsc.timeZoneID));
    }
  }

  /** "location parameter" from the B and C parts of the pathname, else from those fields. */
  public String getName() {
    String[] parts = DSSPathString.parsePathname(_timeSeriesContainer.fullName);
    if (parts != null) {
      return (parts[1] + " " + parts[2]).trim();
    }
    String location = _timeSeriesContainer.location == null ? "" : _timeSeriesContainer.location;
    String parameter = _timeSeriesContainer.parameter == null ? "" : _timeSeriesContainer.parameter;
    return (location + " " + parameter).trim();
  }

  public int getNumberValues() {
    return _times.numberElements();
  }

  public boolean isValidElement(int row) {
    return row >= 0 && row < getNumberValues();
  }

  public boolean isEditable() {
    return true;
  }

  public abstract String getValue(int row, boolean showCommas);

  /** The cell value for the table. */
  protected abstract Object getObject(int row);

  /**
   * Adds rows at the end, each one container interval after the one before; with no interval or
   * no defined last time the new times are undefined.
   */
  public void appendRows(int numberRows) {
    int old = _times.numberElements();
    _times.resize(old + numberRows);
    int interval = _timeSeriesContainer.interval;
    if (old > 0 && interval > 0 && _times.getTimeInDataTimeZone(old - 1).isDefined()) {
      HecTime time = _times.getTimeInDataTimeZone(old - 1);
      for (int i = old; i < old + numberRows; i++) {
        time.increment(1, interval);
        _times.set(i, time);
      }
    }
    _dataChanged = true;
  }

  /** Inserts rows with undefined times before startRow. */
  public void insertRowsBefore(int startRow, int numberRows) {
    _times.resize(_times.numberElements() + numberRows, startRow);
    _dataChanged = true;
  }

  /** Inserts rows before startRow with the (stored) times of newTimes. */
  public void insertRowsBefore(int startRow, int numberRows, HecTimeArray newTimes) {
    _times.resize(_times.numberElements() + numberRows, startRow);
    _dataChanged = true;
    for (int i = 0; i < numberRows && i < newTimes.numberElements(); i++) {
      _times.set(startRow + i, newTimes.getTimeInDataTimeZone(i));
    }
  }

  public void deleteRows(int startRow, int numberRows) {
    _times.resize(_times.numberElements() - numberRows, startRow);
    _dataChanged = true;
  }
}
