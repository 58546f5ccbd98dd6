package hec.heclib.util;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * An array of times in minutes (see HecTime), stored as wall-clock times of the data time zone.
 * element(i) shows a time in the view time zone when both zones are set.
 */
public class HecTimeArray {

  private static final int UNDEFINED = Integer.MIN_VALUE;

  private int[] _minutes = new int[0];
  private TimeZone _dataZone;
  private TimeZone _viewZone;

  public HecTimeArray() {
  }

  /** n undefined times. */
  public HecTimeArray(int n) {
    resize(n);
  }

  public void set(int i, HecTime time) {
    _minutes[i] = time != null && time.isDefined() ? time.minutes() : UNDEFINED;
  }

  /** Times in minutes. */
  public void set(int[] times) {
    set(times, 60, 0);
  }

  /** Each time is julianBaseDate days plus times[i] units of granularitySeconds. */
  public void set(int[] times, int granularitySeconds, int julianBaseDate) {
    _minutes = new int[times.length];
    for (int i = 0; i < times.length; i++) {
      _minutes[i] = (int) (julianBaseDate * 1440L + (long) times[i] * granularitySeconds / 60);
    }
  }

  public void set(HecTimeArray other) {
    _minutes = other._minutes.clone();
    _dataZone = other._dataZone;
    _viewZone = other._viewZone;
  }

  /** The i-th time as seen in the view time zone. */
  public HecTime element(int i) {
    HecTime t = getTimeInDataTimeZone(i);
    if (t.isDefined() && _dataZone != null && _viewZone != null && !_dataZone.hasSameRules(_viewZone)) {
      LocalDateTime view = HecTime.toLocalDateTime(_minutes[i]).atZone(_dataZone.toZoneId())
          .withZoneSameInstant(_viewZone.toZoneId()).toLocalDateTime();
      t.setMinutes(HecTime.toMinutes(view));
    }
    return t;
  }

  /** The i-th time as stored. */
  public HecTime getTimeInDataTimeZone(int i) {
    HecTime t = new HecTime();
    if (_minutes[i] != UNDEFINED) {
      t.setMinutes(_minutes[i]);
    }
    return t;
  }

  public int numberElements() {
    return _minutes.length;
  }

  /** Index of the last defined time, -1 if none. */
  public int lastDefined() {
    for (int i = _minutes.length - 1; i >= 0; i--) {
      if (_minutes[i] != UNDEFINED) {
        return i;
      }
    }
    return -1;
  }

  /** Truncates, or pads with undefined times. */
  public void resize(int n) {
    resize(n, Math.min(n, _minutes.length));
  }

  /**
   * Growing inserts undefined times before atRow; shrinking removes (old - new) times from atRow.
   */
  public void resize(int newSize, int atRow) {
    int[] next = new int[newSize];
    int old = _minutes.length;
    int shift = newSize - old;
    System.arraycopy(_minutes, 0, next, 0, Math.min(atRow, newSize));
    if (shift >= 0) {
      Arrays.fill(next, atRow, atRow + shift, UNDEFINED);
      System.arraycopy(_minutes, atRow, next, atRow + shift, old - atRow);
    } else {
      System.arraycopy(_minutes, atRow - shift, next, atRow, newSize - atRow);
    }
    _minutes = next;
  }

  /**
   * Index of the stored time equal to time; when tolerant and intervalMinutes > 0, of the nearest
   * one within half an interval. -1 when there is none.
   */
  public int index(HecTime time, boolean tolerant, int intervalMinutes) {
    if (time == null || !time.isDefined()) {
      return -1;
    }
    int best = -1;
    long bestDiff = Long.MAX_VALUE;
    for (int i = 0; i < _minutes.length; i++) {
      if (_minutes[i] == UNDEFINED) {
        continue;
      }
      long diff = Math.abs((long) _minutes[i] - time.minutes());
      if (diff == 0) {
        return i;
      }
      if (diff < bestDiff) {
        best = i;
        bestDiff = diff;
      }
    }
    return tolerant && intervalMinutes > 0 && bestDiff * 2 <= intervalMinutes ? best : -1;
  }

  /** Sets the data time zone. */
  public void setTimeZone(TimeZone zone) {
    _dataZone = zone;
  }

  public TimeZone getTimeZone() {
    return _dataZone;
  }

  public boolean hasTimeZone() {
    return _dataZone != null;
  }

  public TimeZone getViewTimeZone() {
    return _viewZone;
  }

  public void setViewTimeZone(TimeZone zone) {
    _viewZone = zone;
  }
}
