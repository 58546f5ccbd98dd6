package hec.io;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.NavigableMap;

import mil.army.welsatra.hec.data.timeseries.VersionDateFormatter;

/**
 * A time series: values at times, with quality, notes, units and data type. A time t stands for
 * julianBaseDate days plus t units of timeGranularitySeconds (by default minutes since 31Dec1899,
 * see HecTime). A value of -Float.MAX_VALUE is missing.
 */
public class TimeSeriesContainer extends DataContainer {

  private static final double MISSING = -Float.MAX_VALUE;

  public double[] values;
  public int[] times;
  public int numberValues;
  public int startTime;
  public int endTime;
  /** Decimals to show; -1 = unset. */
  public int precision = -1;
  public int timeGranularitySeconds = 60;
  public int julianBaseDate;
  /** Null or "" = no zone. */
  public String timeZoneID;
  /** Milliseconds. */
  public int timeZoneRawOffset;
  public int[] quality;
  public int[][] quality7;
  public int sizeEachQuality7;
  public int[][] inotes;
  public int sizeEachNote;
  public String[] cnotes;
  /** Minutes; 0 for irregular data. */
  public int interval;
  public String units;
  /** The DSS data type, e.g. "INST-VAL" or "PER-AVER". */
  public String type;
  public String parameter;
  public String subLocation;
  public String subParameter;

  private NavigableMap<Instant, ZonedDateTime> _versionDates;

  public TimeSeriesContainer() {
  }

  public String getTimeZoneID() {
    return timeZoneID;
  }

  public void setTimeZoneID(String id) {
    timeZoneID = id;
  }

  /** The pathname, followed by the version date when there is one. */
  public String getFullVersionedName() {
    ZonedDateTime versionDate = getVersionDate();
    return versionDate == null ? fullName
        : fullName + " " + VersionDateFormatter.format(versionDate, versionDate.getZone());
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUnits(String units) {
    this.units = units;
  }

  public void setQuality(int[] quality) {
    this.quality = quality;
  }

  /**
   * Sets the values and, from each element of hecTimes (as seen in its view zone), the times.
   * The start and end times are left as they are.
   */
  public void set(double[] values, HecTimeArray hecTimes) {
    int[] baseAndGranularity = getJulianDateAndTimeGranularity(hecTimes, values.length);
    if (baseAndGranularity != null) {
      julianBaseDate = baseAndGranularity[0];
      timeGranularitySeconds = baseAndGranularity[1];
    }
    this.values = values;
    numberValues = values.length;
    times = new int[values.length];
    for (int i = 0; i < values.length; i++) {
      times[i] = toInt(hecTimes.element(i));
    }
  }

  /**
   * The {julianBaseDate, timeGranularitySeconds} that set() uses for these times: {0, 60}, since
   * every HecTime is whole minutes that fit an int. Null when n is 0.
   */
  public static int[] getJulianDateAndTimeGranularity(HecTimeArray hecTimes, int n) {
    return n == 0 ? null : new int[] {0, 60};
  }

  public HecTime getStartTime() {
    return toHecTime(startTime);
  }

  public HecTime getEndTime() {
    return toHecTime(endTime);
  }

  public void setStartTime(HecTime time) {
    startTime = toInt(time);
  }

  public void setEndTime(HecTime time) {
    endTime = toInt(time);
  }

  /** The largest value that is not missing; missing when there is none. */
  public double maxmimumValue() {
    double max = MISSING;
    for (int i = 0; i < numberValues; i++) {
      if (values[i] != MISSING && (max == MISSING || values[i] > max)) {
        max = values[i];
      }
    }
    return max;
  }

  /** The smallest value that is not missing; missing when there is none. */
  public double minimumValue() {
    double min = MISSING;
    for (int i = 0; i < numberValues; i++) {
      if (values[i] != MISSING && (min == MISSING || values[i] < min)) {
        min = values[i];
      }
    }
    return min;
  }

  /** The version date of the last value time in the version-date series, or null. */
  public ZonedDateTime getVersionDate() {
    return _versionDates == null || _versionDates.isEmpty() ? null : _versionDates.lastEntry().getValue();
  }

  /** The version date of each value time, or null. */
  public NavigableMap<Instant, ZonedDateTime> getVersionDateSeries() {
    return _versionDates;
  }

  public void setVersionDateSeries(NavigableMap<Instant, ZonedDateTime> versionDates) {
    _versionDates = versionDates;
  }

  private HecTime toHecTime(int t) {
    HecTime time = new HecTime();
    time.setMinutes((int) (julianBaseDate * 1440L + (long) t * timeGranularitySeconds / 60));
    return time;
  }

  private int toInt(HecTime time) {
    return (int) ((time.value() - julianBaseDate * 1440L) * 60 / timeGranularitySeconds);
  }
}
