package hec.util;

/**
 * The time intervals a log can be split by: hourly, daily, weekly, monthly and yearly files.
 */
public interface LogTimeIntervals {

    String[] TIME_INTERVALS = {"hr", "dy", "wk", "mo", "yr"};
}
