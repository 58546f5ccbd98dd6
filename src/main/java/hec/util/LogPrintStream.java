/*
 * Splits everything written to it across time-stamped log files. Each write may first be copied to
 * standard output; then the write checks the clock, and once the current file's interval has
 * passed it closes that file and opens the next one named by the LogFileNamer. A file that cannot
 * be opened is replaced by a stream that discards its bytes. The next write past the old switch
 * time tries to open a file again.
 */
package hec.util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RMISecurityException;
import java.util.Date;

/**
 * Output stream that splits a log into multiple files based on time increments.
 *
 */
public class LogPrintStream extends OutputStream {

    String directory = null;
    String baseFilename = null;
    String timeInterval = null;
    boolean localTime = true;
    boolean echoToOut = false;
    /**
     * Epoch milliseconds copied from the namer after each successful open. It is left unchanged
     * when an open fails, so later writes keep retrying; its starting value of 0 makes the first
     * check always rotate.
     */
    long nextTimeForNewFile = 0;
    Date date = null;
    /**
     * Refreshed on every rotation check and handed to the namer, which uses it only for the hourly
     * interval.
     */
    long currentTime = 0;
    PrintStream logPrintStream = null;
    FileOutputStream _sysOut = null;
    PrintWriter _sysErr = null;
    LogFileNamer logNamer;

    public LogPrintStream(String directory, String baseFilename, String timeInterval, boolean localTime, boolean echoToOut) {
        this.directory = directory;
        this.baseFilename = baseFilename;
        this.timeInterval = timeInterval;
        this.localTime = localTime;
        this.echoToOut = echoToOut;
        date = new Date();
        currentTime = date.getTime();
        // The namer rejects an interval outside its list with IllegalArgumentException, so
        // construction stops before any file is opened.
        logNamer = new LogFileNamer(directory, baseFilename, timeInterval, localTime);
        _sysErr = new PrintWriter(new FileOutputStream(FileDescriptor.err), true);
        // The first file opens before setOut is called, so its name is not echoed to standard
        // output; names of later files are.
        logPrintStream = getNewLogPrintStreamFile();
        if (echoToOut) {
            try {
                _sysOut = new FileOutputStream(FileDescriptor.out);
                logNamer.setOut(_sysOut);
            } catch (RMISecurityException se) {
                System.err.println("init:Caught RMISecurityException se " + se);
                this.echoToOut = false;
            } catch (Exception e) {
                System.err.println("init:Error Creating file for System.out" + e);
                this.echoToOut = false;
            }
        }
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
        // The namer names the files; the next write opens a file named by the new interval.
        logNamer.timeInterval = timeInterval;
        nextTimeForNewFile = 0;
    }

    private void isTimeForNewStream() {
        date = new Date();
        currentTime = date.getTime();
        // Strictly greater, so a write landing exactly on the switch millisecond still goes to the
        // old file. The old stream is closed before the new one opens.
        if (currentTime > nextTimeForNewFile) {
            logPrintStream.close();
            logPrintStream = getNewLogPrintStreamFile();
        }
    }

    private PrintStream getNewLogPrintStreamFile()  {
        FileOutputStream fileOutputStream = null;
        File logsDir = new File(directory);
        if (!logsDir.isDirectory()) {
            if (!logsDir.mkdirs()) {
                _sysErr.println("Could not make 'logs' directory: " + logsDir);
                // lines are dropped until a later write opens a file
                return new PrintStream(OutputStream.nullOutputStream());
            } else {
                _sysErr.println("Made 'logs' directory: " + logsDir);
            }
        }
        try {
            // Append mode lets a restart within the same interval continue the existing file
            // instead of truncating it.
            fileOutputStream = new FileOutputStream(logNamer.getNewFilename(currentTime), true); /* true = "append" */
            nextTimeForNewFile = logNamer.getTimeForNextFile();
        } catch (IOException ioe) {
            _sysErr.println(ioe.getMessage());
            return new PrintStream(OutputStream.nullOutputStream());
        }
        return new PrintStream(fileOutputStream, true); // true = autoflushable
    }

    @Override
    public void close() throws IOException {
        logPrintStream.close();
    }

    @Override
    public void flush() throws IOException {
        logPrintStream.flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Echoing comes before the rotation check, so standard output still gets the bytes when
        // the log file could not be opened.
        if (echoToOut) {
            _sysOut.write(b, off, len);
        }
        isTimeForNewStream();
        logPrintStream.write(b, off, len);
    }

    @Override
    public void write(int b) throws IOException {
        if (echoToOut) {
            _sysOut.write(b);
        }
        isTimeForNewStream();
        logPrintStream.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        if (echoToOut) {
            _sysOut.write(b);
        }
        isTimeForNewStream();
        logPrintStream.write(b);
    }
}
