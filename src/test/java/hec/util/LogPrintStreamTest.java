/*
 * Checks that LogPrintStream writes to the file its namer gives and opens a new file once its
 * stored next-file time has passed. After setTimeInterval it reopens under the new interval. A log
 * whose directory cannot be created drops its output without throwing.
 */
package hec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogPrintStreamTest {

    @TempDir
    Path tmp;

    @Test
    void writesToTheNamedFileAndRotatesAtTheBoundary() throws Exception {
        String dir = tmp.resolve("logs").toString();
        LogPrintStream out = new LogPrintStream(dir, "app", "dy", true, false);
        out.write("one\n".getBytes());
        File first = new File(new LogFileNamer(dir, "app", "dy", true).getNewFilename(0));
        assertEquals("one\n", Files.readString(first.toPath()));

        // the boundary has passed: the next write asks the namer for the next file
        out.nextTimeForNewFile = System.currentTimeMillis() - 1;
        // Swapping in a namer with another base name and interval makes the file opened at
        // rollover easy to tell apart.
        out.logNamer = new LogFileNamer(dir, "next", "mo", true);
        out.write('2');
        out.close();
        File second = new File(new LogFileNamer(dir, "next", "mo", true).getNewFilename(0));
        assertEquals("2", Files.readString(second.toPath()));
        // The first file keeps only its own line after the rollover.
        assertEquals("one\n", Files.readString(first.toPath()));

        LogPrintStream changed = new LogPrintStream(dir, "chg", "yr", true, false);
        changed.setTimeInterval("dy");
        changed.write('3');
        changed.close();
        LogFileNamer dayNamer = new LogFileNamer(dir, "chg", "dy", true);
        assertEquals("3", Files.readString(Path.of(dayNamer.getNewFilename(0))));
        // After setTimeInterval, the stream's next-file time follows the daily boundary.
        assertEquals(dayNamer.getTimeForNextFile(), changed.nextTimeForNewFile);
    }

    @Test
    void aLogThatCannotBeOpenedDropsItsLinesWithoutFailing() throws Exception {
        Files.writeString(tmp.resolve("plain"), "a file, not a folder");
        LogPrintStream out = new LogPrintStream(tmp.resolve("plain/logs").toString(), "app", "dy", true, false);
        out.write("lost\n".getBytes());
        out.write('x');
        out.flush();
        out.close();
        // A path under a plain file cannot become a directory, so the writes are dropped and the
        // file is left unchanged.
        assertEquals("a file, not a folder", Files.readString(tmp.resolve("plain")));
    }
}
