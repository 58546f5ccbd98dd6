/*
 * Points the logging configuration property first at a missing file and then at a real one, and
 * builds a reload panel each time. The panel's third child, the reload button, is enabled only
 * when the file exists, and its second child shows the file's absolute path. Clicking reload
 * applies the file's level to the watched logger. The finally block restores the property and
 * rereads the configuration.
 */
package rma.swing.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogManagerReloadPanelTest {
    /**
     * Held in a static field so the logger, and the level the reload sets on it, stay reachable
     * for the check.
     */
    private static final Logger WATCHED = Logger.getLogger("reloadtest.watched");

    @Test
    void showsFileAndReloadsItOnlyWhenItExists(@TempDir Path dir) throws Exception {
        String old = System.getProperty(LogManagerReloadPanel.LOGGING_FILE_PROPERTY);
        Path file = dir.resolve("logging.properties");
        try {
            System.setProperty(LogManagerReloadPanel.LOGGING_FILE_PROPERTY, dir.resolve("missing.properties").toString());
            LogManagerReloadPanel missing = new LogManagerReloadPanel();
            // Relies on the panel's child order: index 1 is the path field and index 2 is the
            // reload button.
            assertFalse(((JButton) missing.getComponent(2)).isEnabled());

            // A single property line that sets the watched logger to FINER when the file is read.
            Files.writeString(file, "reloadtest.watched.level=FINER\n");
            System.setProperty(LogManagerReloadPanel.LOGGING_FILE_PROPERTY, file.toString());
            LogManagerReloadPanel panel = new LogManagerReloadPanel();
            assertEquals(file.toAbsolutePath().toString(), ((JTextField) panel.getComponent(1)).getText());
            JButton reload = (JButton) panel.getComponent(2);
            assertTrue(reload.isEnabled());
            reload.doClick();
            assertEquals(Level.FINER, WATCHED.getLevel());
        } finally {
            if (old == null) {
                System.clearProperty(LogManagerReloadPanel.LOGGING_FILE_PROPERTY);
            } else {
                System.setProperty(LogManagerReloadPanel.LOGGING_FILE_PROPERTY, old);
            }
            // Rereads the restored configuration so the FINER level does not carry over into other
            // tests.
            LogManager.getLogManager().readConfiguration();
        }
    }
}
