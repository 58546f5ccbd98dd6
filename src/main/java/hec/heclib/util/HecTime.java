package hec.heclib.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time held as whole minutes since 00:00 of julian day 0 (31Dec1899), so day 1 is
 * 01Jan1900. The granularity code gives the unit of value() and set(int): 1 = minute (the
 * default), 2 = hour, 3 = day. A time that was never set, or whose text did not parse, is
 * undefined.
 */
public class HecTime {

  private static final LocalDate DAY_ZERO = LocalDate.of(1899, 12, 31);
  private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
      "Sep", "Oct", "Nov", "Dec"};
  // "02Jan2020 1345", "02Jan2020, 13:45", "02Jan2020:1345", "02Jan2020"; month names ignore case.
  private static final Pattern DATE_TIME = Pattern.compile(
      "(\\d{1,2})\\s*([A-Za-z]{3})[A-Za-z]*\\s*(\\d{4})(?:[\\s,:]+(\\d{1,2}):?(\\d{2}))?");

  private int _minutes;
  private int _granularity = 1;
  private boolean _defined;

  public HecTime() {
  }

  public HecTime(int granularity) {
    _granularity = granularity;
  }

  public HecTime(int value, int granularity) {
    _granularity = granularity;
    set(value);
  }

  /** Parses date text such as "02Jan2020 1345"; text that does not parse leaves it undefined. */
  public HecTime(String dateTime) {
    if (dateTime == null) {
      return;
    }
    Matcher m = DATE_TIME.matcher(dateTime.trim());
    if (!m.matches()) {
      return;
    }
    int month = monthIndex(m.group(2));
    int day = Integer.parseInt(m.group(1));
    int year = Integer.parseInt(m.group(3));
    if (month < 1 || day < 1 || day > LocalDate.of(year, month, 1).lengthOfMonth()) {
      return;
    }
    int minuteOfDay = 0;
    if (m.group(4) != null) {
      int hour = Integer.parseInt(m.group(4));
      int minute = Integer.parseInt(m.group(5));
      if (hour > 24 || minute > 59 || (hour == 24 && minute > 0)) {
        return;
      }
      minuteOfDay = hour * 60 + minute;
    }
    setMinutes(toMinutes(LocalDate.of(year, month, day).atStartOfDay()) + minuteOfDay);
  }

  /** Takes the calendar's wall-clock year, month, day, hour and minute. */
  public HecTime(Calendar cal) {
    setMinutes(toMinutes(LocalDateTime.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
        cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))));
  }

  /** The wall-clock time of the instant in the zone, seconds dropped. */
  public static HecTime fromInstant(Instant instant, ZoneId zoneId) {
    HecTime t = new HecTime();
    t.setMinutes(toMinutes(LocalDateTime.ofInstant(instant, zoneId)));
    return t;
  }

  /** The date of a julian day (day 1 = 01Jan1900). Style 4 (and every other style) is "02Jan1900". */
  public static String juldat(int julianDay, int style) {
    LocalDate d = DAY_ZERO.plusDays(julianDay);
    return String.format("%02d%s%04d", d.getDayOfMonth(), MONTHS[d.getMonthValue() - 1], d.getYear());
  }

  /** Date in style (style % 100, see juldat), followed by ", HH:mm" when style >= 100. */
  public String dateAndTime(int style) {
    if (!_defined) {
      return "";
    }
    String date = juldat(Math.floorDiv(_minutes, 1440), style % 100);
    if (style < 100) {
      return date;
    }
    int minuteOfDay = Math.floorMod(_minutes, 1440);
    return String.format("%s, %02d:%02d", date, minuteOfDay / 60, minuteOfDay % 60);
  }

  @Override
  public String toString() {
    return _defined ? dateAndTime(104) : "undefined";
  }

  /** The time in units of the granularity (minutes by default). */
  public int value() {
    return _minutes / unitMinutes();
  }

  public void set(int value) {
    setMinutes(value * unitMinutes());
  }

  public void set(HecTime other) {
    _minutes = other._minutes;
    _granularity = other._granularity;
    _defined = other._defined;
  }

  public void setMinutes(int minutes) {
    _minutes = minutes;
    _defined = true;
  }

  /** Adds count times intervalMinutes. */
  public void increment(int count, int intervalMinutes) {
    _minutes += count * intervalMinutes;
  }

  /** Sets the time of day from "HHmm" (or "HH:mm"); 0 on success, -1 for bad text. */
  public int setTime(String hhmm) {
    String s = hhmm == null ? "" : hhmm.replace(":", "").trim();
    if (!s.matches("\\d{3,4}")) {
      return -1;
    }
    int v = Integer.parseInt(s);
    int hour = v / 100;
    int minute = v % 100;
    if (hour > 24 || minute > 59 || (hour == 24 && minute > 0)) {
      return -1;
    }
    setMinutes(Math.floorDiv(_minutes, 1440) * 1440 + hour * 60 + minute);
    return 0;
  }

  public int year() {
    return toLocalDateTime(_minutes).getYear();
  }

  /** 1 = January. */
  public int month() {
    return toLocalDateTime(_minutes).getMonthValue();
  }

  public int day() {
    return toLocalDateTime(_minutes).getDayOfMonth();
  }

  public boolean isDefined() {
    return _defined;
  }

  /** False when either time is undefined. */
  public boolean lessThan(HecTime other) {
    return _defined && other != null && other._defined && _minutes < other._minutes;
  }

  /** False when either time is undefined. */
  public boolean greaterThan(HecTime other) {
    return _defined && other != null && other._defined && _minutes > other._minutes;
  }

  int minutes() {
    return _minutes;
  }

  private int unitMinutes() {
    return _granularity == 2 ? 60 : _granularity == 3 ? 1440 : 1;
  }

  private static int monthIndex(String name) {
    for (int i = 0; i < MONTHS.length; i++) {
      if (MONTHS[i].equalsIgnoreCase(name)) {
        return i + 1;
      }
    }
    return -1;
  }

  /** Minutes since the time base of a wall-clock date and time. */
  public static int toMinutes(LocalDateTime ldt) {
    return (int) ChronoUnit.MINUTES.between(DAY_ZERO.atStartOfDay(), ldt);
  }

  /** The wall-clock date and time of minutes since the time base. */
  public static LocalDateTime toLocalDateTime(int minutes) {
    return DAY_ZERO.atStartOfDay().plusMinutes(minutes);
  }
}
