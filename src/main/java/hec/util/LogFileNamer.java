package hec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import rma.util.RMAIO;

/**
 * Stores info for naming log files
 *
 */
public class LogFileNamer implements LogTimeIntervals {

    /**
     * Must equal one of TIME_INTERVALS ignoring case; the constructor enforces this.
     */
    String timeInterval;
    long nextTimeForNewFile = 0;
    boolean localTime = true;
    String directory = null;
    String baseFilename = null;
    PrintWriter _out = null;

    public LogFileNamer(String directory, String baseFilename, String timeInterval, boolean localTime) {
        this.directory = RMAIO.parsePathName(directory);
        this.baseFilename = baseFilename;
        this.timeInterval = timeInterval;
        this.localTime = localTime;
        // _out is still null here, so the invalid-interval message is not printed, only the
        // exception thrown.
        if (!isValidTimeInterval()) {
            throw new IllegalArgumentException("Invalid timeInterval " + timeInterval);
        }
    }

    public void setOut(FileOutputStream out) {
        _out = new PrintWriter(out, true);
    }

    public boolean isValidTimeInterval() {
        for (int i = 0; i < TIME_INTERVALS.length; i++) {
            if (timeInterval.equalsIgnoreCase(TIME_INTERVALS[i])) {
                return true;
            }
        }
        msgOut("LogFileNamer: invalid time interval " + timeInterval);
        return false;
    }

    /**
     * timeForNextFile is set when a new filename is obtained to indicate the
     * time to use to determine when to switch output streams
     *
     * @return a long representing the time when a new filename should be
     * obtained to split the log into time segmant files
     */
    public long getTimeForNextFile() {
        return nextTimeForNewFile;
    }

    /**
     *
     * @param currentTime current time in milliseconds, used for the hourly interval
     * @return the next string name of the log file
     * @throws IOException declared for callers that open the named file
     */
    public String getNewFilename(long currentTime) throws IOException {
        SimpleDateFormat simpleDateFormat = null;
        String theDateMask = null;
        String filename = null;
        Date startDate = null;

        if (timeInterval.equalsIgnoreCase("hr")) {
            // Hours are counted in the namer's zone, e.g. 7,200,500 ms in UTC gives 2, so the next
            // switch is at 10,800,000 ms; startDate is now and the mask truncates it to the hour.
            long offset = localTime ? TimeZone.getDefault().getOffset(currentTime) : 0;
            long intervalsFromBase = (currentTime + offset) / 1000 / 60 / 60;
            nextTimeForNewFile = (intervalsFromBase + 1) * 1000 * 60 * 60 - offset;
            theDateMask = new String("yyyy.MM.dd.HH");
            startDate = new Date();
        } else {
            GregorianCalendar gc = null;
            if (localTime) {
                gc = new GregorianCalendar();
            } else {
                gc = new GregorianCalendar(TimeZone.getTimeZone("utc"));
            }

            int day = 0, month = 0, year = 0, dayOfWeek = -1;
            if (timeInterval.equalsIgnoreCase("dy")) {
                theDateMask = new String("yyyy.MM.dd");
                day = gc.get(Calendar.DAY_OF_MONTH);  //today's date
                month = gc.get(Calendar.MONTH);
                year = gc.get(Calendar.YEAR);

                // clear() drops the time-of-day fields, so set() yields midnight of that day.
                gc.clear();
                gc.set(year, month, day);
                startDate = gc.getTime();
                gc.add(Calendar.DAY_OF_MONTH, 1);
                nextTimeForNewFile = gc.getTime().getTime();

            } else if (timeInterval.equalsIgnoreCase("wk")) {
                theDateMask = new String("yyyy.MM.dd");
                day = gc.get(Calendar.DAY_OF_MONTH);  //today's date
                month = gc.get(Calendar.MONTH);
                year = gc.get(Calendar.YEAR);
                dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);

                gc.clear();
                gc.set(year, month, day); //put back to today

                // DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) moves back 3 days.
                gc.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.SUNDAY)); //move back to Sunday
                startDate = gc.getTime();
                gc.add(Calendar.DAY_OF_MONTH, 7); //move ahead to next week
                nextTimeForNewFile = gc.getTime().getTime();

            } else if (timeInterval.equalsIgnoreCase("mo")) {
                theDateMask = new String("yyyy.MM");
                month = gc.get(Calendar.MONTH);
                year = gc.get(Calendar.YEAR);
                gc.clear();
                gc.set(year, month, 1);
                startDate = gc.getTime();
                gc.add(Calendar.MONTH, 1);
                nextTimeForNewFile = gc.getTime().getTime();
            } else if (timeInterval.equalsIgnoreCase("yr")) {
                theDateMask = new String("yyyy");
                year = gc.get(Calendar.YEAR);
                gc.clear();
                gc.set(year, Calendar.JANUARY, 1);
                startDate = gc.getTime();
                // After clear() the calendar is at January 1, so rolling YEAR up gives January 1
                // of the next year.
                gc.roll(Calendar.YEAR, true);
                nextTimeForNewFile = gc.getTime().getTime();
            }
        }
        if (localTime) {
            simpleDateFormat = new SimpleDateFormat(theDateMask);

        } else {

            // The formatter takes the default time zone when built, so UTC is made the default for
            // construction and then restored.
            TimeZone tzLocal = TimeZone.getDefault();
            TimeZone.setDefault(TimeZone.getTimeZone("utc"));
            simpleDateFormat = new SimpleDateFormat(theDateMask);
            TimeZone.setDefault(tzLocal);
        }
        // The name has the form directory/base.interval.<date by mask>, with ".utc" appended for
        // UTC.
        filename = directory + "/" + baseFilename + "." + timeInterval + "." + simpleDateFormat.format(startDate);
        if (!localTime) {
            filename += ".utc";
        }
        msgOut(filename);
        Date nextDate = new Date();
        nextDate.setTime(nextTimeForNewFile);
        msgOut("NextTime: " + nextDate);
        return filename;
    }

    private void msgOut(String msg) {
        if (_out != null) {
            _out.println(msg);
        }
    }

    /**
     * The directory is the system temp directory plus an optional subdirectory, created if
     * missing; initialPath replaces only the first choice of name.
     */
    public static String generateLogFileName(String subdirectory, String baseFileName, String initialPath) {
        final String pathSeparator = System.getProperty("file.separator");
        String tempDirectory = System.getProperty("java.io.tmpdir");
        if (!tempDirectory.endsWith(pathSeparator)) {
            tempDirectory += pathSeparator;
        }
        if (subdirectory != null && !subdirectory.isEmpty()) {
            tempDirectory += (subdirectory + pathSeparator);
        }
        File dir = new File(tempDirectory);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        String name = (initialPath != null ? initialPath : (tempDirectory + baseFileName + ".log"));

        File f = new File(name);
        // An existing file is deleted; if that fails, base0.log to base99.log are tried, and if
        // all fail the first name is returned.
        if (f.exists() && !f.delete()) {
            // try numbered names, using one that doesn't exist or can be deleted
            for (int i = 0; i < 100; ++i) {
                String tryName = tempDirectory + baseFileName + i + ".log";
                f = new File(tryName);
                if (!f.exists()) {
                    name = tryName;
                    break;
                }

                if (f.delete()) {
                    name = tryName;
                    break;
                }
            }
        }

        return name;
    }

    // generate Java default log file name
    public static String generateLogFileName(String baseFileName) {
        return generateLogFileName(null, baseFileName, null);
    }
}
