/*
 * Attaches the dialog handler to a logger and checks what reaches its table and when its window
 * opens. Records below the show level are listed but leave the window hidden. A record at the show
 * level opens the window, records from an ignored logger name are left out, and parameters are put
 * into the message text. The table helper finds the first JTable depth-first inside the handler's
 * display component.
 */
package rma.swing.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogLogHandlerTest {
    private static final Logger LOG = Logger.getLogger("dlhtest");
    /**
     * QUIET is a child of "dlhtest", so its records reach the handler through parent handlers; the
     * ignored prefix "dlhtest.quiet" is what keeps them out.
     */
    private static final Logger QUIET = Logger.getLogger("dlhtest.quiet.part");

    static JTable table(Component c) {
        if (c instanceof JTable) {
            return (JTable) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTable t = table(child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void recordsAtShowLevelAppearAndIgnoredLoggersDoNot() throws Exception {
        DialogLogHandler handler = new DialogLogHandler();
        handler.setShowDialogLevel(Level.WARNING);
        handler.addIgnoredLoggerName("dlhtest.quiet");
        LOG.setLevel(Level.ALL);
        // Keeps test records away from the root logger's handlers.
        LOG.setUseParentHandlers(false);
        LOG.addHandler(handler);
        try {
            // The table later holds only two rows, so this FINE record is logged by LOG but never
            // listed.
            LOG.fine("below the handler level");
            LOG.info("kept but does not open the window");
            EventQueue.invokeAndWait(() -> { });
            Window w = SwingUtilities.getWindowAncestor(handler.getLogRecordDisplay().getComponent());
            assertFalse(w.isVisible());

            QUIET.severe("from an ignored logger");
            LOG.log(Level.WARNING, "disk {0} full", "C");
            // Drained twice so that work posted from inside the first drained task also runs
            // before the window is checked.
            EventQueue.invokeAndWait(() -> { });
            EventQueue.invokeAndWait(() -> { });
            assertTrue(w.isVisible());
            JTable t = table(handler.getLogRecordDisplay().getComponent());
            assertEquals(2, t.getRowCount());
            // Column 3 holds the formatted message, so "disk {0} full" with "C" appears as "disk C
            // full"; column 1 holds the Level.
            assertEquals("kept but does not open the window", t.getValueAt(0, 3));
            assertEquals("disk C full", t.getValueAt(1, 3));
            assertEquals(Level.WARNING, t.getValueAt(1, 1));
            EventQueue.invokeAndWait(handler::disposeWindow);
        } finally {
            // Removing the handler in finally keeps the shared logger from sending records to it
            // in later tests.
            LOG.removeHandler(handler);
        }
    }
}
