/*
 * These tests cover the application's console and output streams, and they change global state.
 * With the LOGFILE property set, Console.getConsole keeps the earlier log's text in a ".bak" copy
 * and sends System.out and System.err into the log file. It also shows the same text in a window.
 * HecOutputStream copies each write to a file and to a UserInterface, and stamps the file lines
 * when LogFile.UseTimeStamp is true. TextFileReference writes text through an Identifier and reads
 * it back. The finally blocks put the System streams and properties back so that later tests print
 * normally.
 */
package hec.appio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hec.io.SimpleHecFileImpl;
import hec.lang.Identifier;
import hec.model.UserInterface;

class ConsoleTest {
    @TempDir
    Path dir;

    @Test
    void consoleRedirectsOutputToTheLogFileAndTheShownWindow() throws Exception {
        Path log = dir.resolve("logs/app.log");
        Files.createDirectories(log.getParent());
        Files.writeString(log, "old run\n");
        // The original streams are kept here because getConsole replaces System.out and
        // System.err, and the finally block needs them to restore both.
        PrintStream out = System.out, err = System.err;
        System.setProperty("LOGFILE", log.toString());
        try {
            Console console = Console.getConsole();
            System.out.println("first line");
            System.err.println("an error");
            assertEquals("old run\n", Files.readString(Path.of(log + ".bak")));
            assertTrue(Files.readString(log).contains("first line"));
            assertTrue(Files.readString(log).contains("an error"));

            // The window is shown on the event thread and the call waits for it, so the window
            // exists and is visible before the assertions read it.
            SwingUtilities.invokeAndWait(console::showConsole);
            ConsoleWindow window = console.getConsoleWindow();
            assertTrue(window.isVisible());
            assertEquals("Console Output", window.getTitle());
            System.out.println("while shown");
            // This empty task waits for event-thread work already queued. That lets the text
            // printed just before reach the text area before the area is read.
            SwingUtilities.invokeAndWait(() -> { });
            String shown = text(window, javax.swing.JTextArea.class);
            assertTrue(shown.contains("first line") && shown.contains("while shown"), shown);
            assertEquals(log.toFile().getAbsolutePath(), text(window, javax.swing.JTextField.class));
            SwingUtilities.invokeAndWait(() -> window.setVisible(false));
            // Hiding the window empties its text area.
            assertEquals("", text(window, javax.swing.JTextArea.class));
            window.dispose();
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.clearProperty("LOGFILE");
        }
        // Once LOGFILE is cleared and the streams are restored, getConsole gives null.
        assertNull(Console.getConsole());
    }

    @Test
    void outputStreamTeesToFileAndUserInterfaceWithTimeStamps() throws Exception {
        File file = dir.resolve("tee.log").toFile();
        List<String> messages = new ArrayList<>();
        System.setProperty("LogFile.UseTimeStamp", "true");
        // This subclass makes close do nothing, so leaving the try block runs none of
        // HecOutputStream's own closing.
        try (HecOutputStream stream = new HecOutputStream(file.getPath()) {
            @Override
            public void close() {
            }
        }) {
            stream.setUserInterface(recorder(messages));
            byte[] text = "a message".getBytes();
            stream.write(text, 0, text.length);
            stream.write("\r\n".getBytes(), 0, 2);
            // The new path is in a folder that does not exist. The later write still reaches the
            // UserInterface, but the first file keeps only the text written before the switch.
            stream.setFileName(dir.resolve("no/such/dir/next.log").toString());
            stream.write("still shown".getBytes());
        } finally {
            System.clearProperty("LogFile.UseTimeStamp");
        }
        assertEquals(List.of("a message", "\r\n", "still shown"), messages);
        // Only one stamp appears: digits, a dot, three digits and a colon before the message. The
        // CRLF that was written separately is added to the same line with no new stamp.
        assertTrue(Files.readString(file.toPath()).matches("\\d+\\.\\d{3}:a message\r\n"),
            Files.readString(file.toPath()));
    }

    @Test
    void textFileReferenceWritesAndReadsItsValue() throws Exception {
        Identifier id = new Identifier(dir.resolve("notes.txt").toString());
        // The identifier is given a file object for its own path before anything is written
        // through it.
        id.setFile(new SimpleHecFileImpl(id.getPath()));
        TextFileReference ref = new TextFileReference();
        ref.setValue("line one\nline two\n");
        assertTrue(ref.writeValue(id));
        TextFileReference back = new TextFileReference();
        assertTrue(back.readValue(id));
        assertEquals("line one\nline two\n", back.getValue());
    }

    /** The text of the first component of type c in the window. */
    private static String text(java.awt.Container root, Class<? extends javax.swing.text.JTextComponent> c) {
        // The search goes depth first and checks each child before going into it, so the first
        // match in tree order wins. It gives null when nothing matches.
        for (java.awt.Component child : root.getComponents()) {
            if (c.isInstance(child)) {
                return c.cast(child).getText();
            }
            if (child instanceof java.awt.Container) {
                String found = text((java.awt.Container) child, c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The UserInterface is given as a method reference, so every message it receives is added to
     * the list in the order it arrives.
     */
    static UserInterface recorder(List<String> messages) {
        return messages::add;
    }
}
