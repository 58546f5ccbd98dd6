package hec.dataTable;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;

import java.time.ZoneId;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import mil.army.welsatra.hec.data.timeseries.VersionDateFormatter;

/**
 * A time series data column that is used in a data table model.
 **/
public class TimeSeriesDataColumn extends TimeSeriesColumnBase {

  protected HecDoubleArray _values = new HecDoubleArray();
  private String _originalTimeZone;

  /**
   * Creates a column holding the values and times of the given container.
   **/
  public TimeSeriesDataColumn(TimeSeriesContainer dataSet) {
    // A container precision of -1 means unset and is left for checkPrecision to estimate.
    super(dataSet);
    if (dataSet.values != null)
      _values.set(dataSet.values);
    if (dataSet.precision != -1)
      _values.setPrecision(dataSet.precision);
    if (dataSet.times != null)
      _times.set(dataSet.times, dataSet.timeGranularitySeconds, dataSet.julianBaseDate);
    // A zone is applied only for a non-empty ID; otherwise the times keep their default zone.
    if (dataSet.timeZoneID != null && dataSet.timeZoneID.length() > 0) {
      TimeZone timeZone = TimeZone.getTimeZone(dataSet.timeZoneID);
      if (timeZone != null) {
        _times.setTimeZone(timeZone);
      }
    }
    checkPrecision();
  }

  /**
   * Writes the edited values and times back into the container, trimming trailing rows, then
   * re-attaches quality and notes to rows by matching time. Returns 0 both on success and when no
   * row is kept.
   */
  public int updateContainer(int numberExtendedRows, int[] firstError, boolean trimMissing) {
    int last;
    int first = 0;

    if (trimMissing)
      last = _values.lastDefined();
    else {
      // Without trimming, keep all but the numberExtendedRows blank rows at the end, but never
      // drop a defined value. If the last kept row has no defined time, stop at the last defined
      // time instead. E.g. 10 elements with 2 extended rows gives last = 7.
      last = _values.numberElements() - numberExtendedRows - 1;
      if (last < _values.lastDefined())
        last = _values.lastDefined();
      else if (last > _values.lastDefined() && !_times.element(last).isDefined())
        last = _times.lastDefined();
    }

    // No row to keep, so the container is left unchanged.
    if (last < 0) {
      return 0;
    }
    // Hold the old arrays before set() replaces the times. Quality and notes are later moved to
    // new rows by their old time values, not by index. Old times and the start count from the old
    // base date and granularity, which are reset below.
    int[] oldTimes = _timeSeriesContainer.times;
    int oldBaseDate = _timeSeriesContainer.julianBaseDate;
    int oldGranularity = _timeSeriesContainer.timeGranularitySeconds;
    HecTime oldStart = _timeSeriesContainer.getStartTime();
    int[] oldQuality = _timeSeriesContainer.quality;
    int[][] oldQuality7 = _timeSeriesContainer.quality7;
    int[][] oldnotes = _timeSeriesContainer.inotes;
    String[] oldCnotes = _timeSeriesContainer.cnotes;

    // Set the number of values.
    int numberValid = last - first + 1;
    _timeSeriesContainer.numberValues = numberValid;
    if (numberValid < _values.numberElements())
      _values.resize(numberValid);
    if (numberValid < _times.numberElements())
      _times.resize(numberValid);
    
    // Start from minute granularity with no base date for set(), the start time restated in
    // them. Both are recomputed from the final times further down.
    _timeSeriesContainer.julianBaseDate = 0;
    _timeSeriesContainer.timeGranularitySeconds = 60;
    _timeSeriesContainer.setStartTime(oldStart);

    // set _times viewTimeZone to use its dataTimeZone because we're getting the seconds using
    // HecTimeArray.set() which sets them using the viewTimeZone
    TimeZone storeTimeZone = null;
    TimeZone viewTimezone = _times.getViewTimeZone();
    if (viewTimezone != null && _timeSeriesContainer.timeZoneID != null) {
      storeTimeZone = TimeZone.getTimeZone(_timeSeriesContainer.timeZoneID);
      _times.setViewTimeZone(storeTimeZone);
    }

    // Start and end only widen here. endTime is forced to the last stored time near the end of
    // this method.
    HecTime htime = _timeSeriesContainer.getStartTime();
    if (_times.element(first).lessThan(htime)) {
      _timeSeriesContainer.setStartTime(_times.element(first));
    }
    htime = _timeSeriesContainer.getEndTime();
    if (_times.element(last).greaterThan(htime)) {
      _timeSeriesContainer.setEndTime(_times.element(last));
    }

    int numberErrors = 0;
    _timeSeriesContainer.set(_values.getDoubleArray(), _times);

    // restore viewTimeZone
    if (storeTimeZone != null) {
      _times.setViewTimeZone(viewTimezone);
    }

    if (numberErrors > 0) {
      return numberErrors;
    }
    
    // Container precision only grows: -1 (unset) or a smaller value takes the column's precision.
    if (_timeSeriesContainer.precision == -1) {
      _timeSeriesContainer.precision = _values.precision();
    }
    if (_timeSeriesContainer.precision < _values.precision()) {
      _timeSeriesContainer.precision = _values.precision();
    }
    
    // Trim the quality
    if (oldQuality != null) {
      _timeSeriesContainer.quality = new int[numberValid];
      for (int i = 0; i < numberValid; i++) {
        _timeSeriesContainer.quality[i] = 0;
      }
    }

    if (oldQuality7 != null) {
      _timeSeriesContainer.quality7 = new int[numberValid][_timeSeriesContainer.sizeEachQuality7];
      for (int i = 0; i < numberValid; i++) {
        for (int j = 0; j < _timeSeriesContainer.sizeEachQuality7; j++) {
          _timeSeriesContainer.quality7[i][j] = 0;
        }
      }
    }

    if (oldnotes != null) {
      _timeSeriesContainer.inotes = new int[numberValid][_timeSeriesContainer.sizeEachNote];
      for (int i = 0; i < numberValid; i++) {
        for (int j = 0; j < _timeSeriesContainer.sizeEachNote; j++) {
          _timeSeriesContainer.inotes[i][j] = 0;
        }
      }
    }

    if (oldCnotes != null) {
      _timeSeriesContainer.cnotes = new String[numberValid];
      for (int i = 0; i < numberValid; i++) {
        _timeSeriesContainer.cnotes[i] = "";
      }
    }

    HecTimeArray newTimes = new HecTimeArray();
    newTimes.set(_times);

    HecTime time = new HecTime();
    // Each old row's quality and notes go to the new row with the same time, matched with interval
    // tolerance. Old rows whose time is gone, or lies past the kept range, are dropped.
    if (oldTimes != null) {
      for (int i = 0; i < oldTimes.length; i++) {
        time.setMinutes((int) (oldBaseDate * 1440L + (long) oldTimes[i] * oldGranularity / 60));
        int pos = newTimes.index(time, true, _timeSeriesContainer.interval);
        if (oldQuality != null) {
          if (pos > -1 && pos < _timeSeriesContainer.quality.length && i < oldQuality.length) {
            _timeSeriesContainer.quality[pos] = oldQuality[i];
          }
        }
    
        if (oldQuality7 != null) {
          if (pos > -1 && pos < _timeSeriesContainer.quality7.length && i < oldQuality7.length) {
            for (int j = 0; j < _timeSeriesContainer.sizeEachQuality7; j++) {
              _timeSeriesContainer.quality7[pos][j] = oldQuality7[i][j];
            }
          }
        }
        if (oldnotes != null) {
          if (pos > -1 && pos < _timeSeriesContainer.inotes.length && i < oldnotes.length) {
            for (int j = 0; j < _timeSeriesContainer.sizeEachNote; j++) {
              _timeSeriesContainer.inotes[pos][j] = oldnotes[i][j];
            }
          }
        }
        if (oldCnotes != null) {
          if (pos > -1 && pos < _timeSeriesContainer.cnotes.length && i < oldCnotes.length) {
            _timeSeriesContainer.cnotes[pos] = oldCnotes[i];
          }
        }
      }
    }

    // Replaces the 0 and 60 defaults set above with a base date and granularity that fit the
    // stored times.
    int[] baseDateAndGranularity = TimeSeriesContainer.getJulianDateAndTimeGranularity(_times, _timeSeriesContainer.values.length);
    if (baseDateAndGranularity != null) {
      _timeSeriesContainer.julianBaseDate = baseDateAndGranularity[0];
      _timeSeriesContainer.timeGranularitySeconds = baseDateAndGranularity[1];
    }

    // Unlike the widen-only check above, this can also move the end earlier after trimming. times
    // is non-empty here because last >= 0.
    if (_timeSeriesContainer.endTime != _timeSeriesContainer.times[_timeSeriesContainer.times.length - 1]) {
      _timeSeriesContainer.endTime = _timeSeriesContainer.times[_timeSeriesContainer.times.length - 1];
    }

    // The container's zone follows the column's times; with no zone its ID is cleared.
    if (_times.hasTimeZone()) {
      TimeZone zone = _times.getTimeZone();
      _timeSeriesContainer.timeZoneID = zone.getID();
      _timeSeriesContainer.timeZoneRawOffset = zone.getRawOffset();
    }
    else {
      _timeSeriesContainer.timeZoneID = null;
    }

    return 0;
  }

  /**
   * Returns the number of rows in this column.
   **/
  public int getNumberValues() {
    return _values.numberElements();
  }

  /**
   * Returns the name of the units for the column.
   **/
  public String getUnits() {
    return _timeSeriesContainer.units;
  }

  /**
   * Returns the type of data for this column.
   **/
  public String getType() {
    return _timeSeriesContainer.type;
  }

  /**
   * Returns the version of this time series.
   * Is empty string if no version date.
   **/
  public String getVersion(TimeZone viewTimeZone) {

    String versionDate = "";
    if (_timeSeriesContainer.getVersionDate() != null) {
      if (viewTimeZone == null) {
        viewTimeZone = TimeZone.getTimeZone("UTC");
      }
      ZoneId zoneId = viewTimeZone.toZoneId();
      versionDate = VersionDateFormatter.format(_timeSeriesContainer.getVersionDate(), zoneId);
    }

    return versionDate;
  }

  /**
   * Returns the data value as a string.
   **/
  public String getValue(int i, boolean showCommas) {
    return getObject(i).toString();
  }

  /**
   * Out-of-range rows get the same blank as undefined ones.
   */
  protected Object getObject(int i) {
    if (isValidElement(i) && _values.element(i).isDefined()) {
      return _values.element(i);
    } else {
      //Use version with same decimal format as actual data.
      int precision = _values.precision(); 
      HecDouble hecDouble = new HecDouble();
      hecDouble.setPrecision(precision);
      return hecDouble;
    }
  }

  /**
   * Sets the data value for the specified element.
   *
   * @return -1 if the row is invalid, or if the value is invalid and errorMessage is null,
   * otherwise the status of setting the value. If errorMessage is null and the value is invalid,
   * a JOptionPane will display an appropriate error message.
   **/
  public int setValue(int ordinate, Object data, StringBuffer errorMessage) {
    // data must not be null. Because toString is taken here, value is never null below.
    String value = data.toString();
    int status = 0;
    if (isValidElement(ordinate)) {
      HecDouble d = _values.element(ordinate);
      if (value == null)
        d.setUndefined();
      else if (value.length() == 0)
        d.setUndefined();
      else {
        if (data instanceof HecDouble)
          d.set((HecDouble)data);
        else
          status = d.set(value);
        // A value of exactly -901.0 is stored as undefined, like empty text.
        if (d.value() == -901.0)
          d.setUndefined();
      }
      // Unparseable "M" or "-M-" is accepted as missing instead of being reported as an error.
      if ((status != 0) && (value.equals("M") || value.equals("-M-"))) {
        d.setUndefined();
        status = 0;
      }
      if (status == 0) {
        _values.set(ordinate, d);
        _dataChanged = true;
      } else {
        // Errors also go to standard output.
        String message = "Invalid number: " + value + ";  ordinate = " + ordinate;
        System.out.println(message);
        if (errorMessage == null) {
          JOptionPane.showMessageDialog(null, message, "Table error", JOptionPane.WARNING_MESSAGE);
          return -1;
        } else if (errorMessage.length() < 10) {
          errorMessage.append(message);
        }
      }
      return status;
    } else {
      return -1;
    }
  }

  /**
   * Sets the units of the column.
   **/
  public void setUnits(String units) {
    _timeSeriesContainer.units = units;
    _dataChanged = true;
  }

  /**
   * Sets the type for the column.
   *
   * @param type the type of data for this column
   **/
  public void setType(String type) {
    _timeSeriesContainer.type = type;
    _dataChanged = true;
  }

  public HecDoubleArray getDataArray() {
    return _values;
  }

  /**
   * Sets the rounding specification associated with this TimeSeriesColumn (such as 1 for number of decimal places, -1 for using a smart
   * algorithm).
   **/
  public void setDecimalPosition(int position) {
    // Passing -1 re-estimates the precision at once from the units or the values.
    if (_values != null) {
      _values.setPrecision(position);
      if (position == -1)
        checkPrecision();
    }
  }

  /**
   * Returns the rounding specification associated with this TimeSeriesColumn (such as 1 for number of decimal places, -1 for using a smart
   * algorithm).
   **/
  public int getDecimalPosition() {
    if (_values != null) {
      return _values.precision();
    } else {
      return -1;
    }
  }

  /**
   * Checks the precision of the data.
   * If it is not already set (it still has a precision of -1), inch units get two decimal places;
   * otherwise it checks the values to see how many decimal places it needs.
   **/
  public void checkPrecision() {
    if (_values == null) {
      return;
    }
    // An explicit precision (> -1) is never overridden here.
    if (_values.precision() > -1) {
      return;
    }

    String units = _timeSeriesContainer.units;
    if (units != null) {
      units = units.toUpperCase();
      // Units starting with "INCH", in any case, always get 2 decimals, whatever the values.
      if (units.startsWith("INCH")) {
        _values.setPrecision(2);
        return;
      }
    }
    int estPrec = _values.estimatePrecision();
    _values.setPrecision(estPrec);
  }

  // Row manipulation:

  public void appendRows(int numberRows) {
    // super adjusts the times first; values are then resized at the same row so both stay aligned
    // by index.
    super.appendRows(numberRows);
    _values.resize(_values.numberElements() + numberRows);
  }

  public void insertRowsBefore(int startRow, int numberRows) {
    super.insertRowsBefore(startRow, numberRows);
    _values.resize(_values.numberElements() + numberRows, startRow);
  }

  public void insertRowsBefore(int startRow, int numberRows, HecTimeArray newTimes) {
    super.insertRowsBefore(startRow, numberRows, newTimes);
    _values.resize(_values.numberElements() + numberRows, startRow);
  }

  public void deleteRows(int startRow, int numberRows) {
    super.deleteRows(startRow, numberRows);
    _values.resize(_values.numberElements() - numberRows, startRow);
  }

  public String getOriginalTimeZoneId() {
    return _originalTimeZone;
  }

  public void setOriginalTimeZoneId(String originalTimeZone) {
    _originalTimeZone = originalTimeZone;
  }

}
