/*
 * Tests the script button frame with an in-memory script store for mode "Demo" and a minimal frame
 * subclass. Frames and their parents are created on the event thread and recorded in windows for
 * disposal after each test. The first test checks which scripts become buttons for a group, that
 * clicking runs the script, and that a failing script reports to stderr. The second test checks
 * which configuration events rebuild the buttons, then drives the modal mover and confirm dialogs
 * from a Swing timer to delete two chosen scripts.
 */
package hec.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.appInterface.AppDaddy;
import hec.event.ConfigChangeListener;
import hec.event.ConfigFileChangeEvent;
import hec.event.ScriptEvent;
import hec.gui.MoverDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractScriptButtonFrameTest {

    @TempDir
    Path dir;
    private final List<Window> windows = new ArrayList<>();

    /** The caller's store: the scripts of mode "Demo", in memory. */
    static class Manager implements ScriptManager {
        /**
         * Insertion order is kept so that script ids, and so the buttons, come out in the order
         * added.
         */
        final Map<ScriptIdentifier, String> scripts = new LinkedHashMap<>();
        final List<ConfigChangeListener> listeners = new ArrayList<>();

        ScriptIdentifier add(String name, String group, String text) {
            // Names are lower-cased for the id while the given name is what buttons show. This is
            // why the last assertion expects "b" and "d".
            ScriptIdentifier id = new ScriptIdentifier(name.toLowerCase(), group);
            id.setUserDisplayedName(name);
            scripts.put(id, text);
            return id;
        }

        public Vector getScriptIdsForMode(String mode) {
            // Modes other than "Demo" get null rather than an empty vector.
            return "Demo".equals(mode) ? new Vector<>(scripts.keySet()) : null;
        }

        public Script getScript(ScriptIdentifier id) {
            return scripts.containsKey(id) ? new Script(scripts.get(id)) : null;
        }

        public boolean deleteScript(ScriptIdentifier id) {
            return scripts.remove(id) != null;
        }

        public void addConfigChangeListener(ConfigChangeListener l) {
            listeners.add(l);
        }

        public void removeConfigChangeListener(ConfigChangeListener l) {
            listeners.remove(l);
        }
    }

    static class Frame extends AbstractScriptButtonFrame {
        final Manager manager;

        /**
         * group is passed straight to the base frame, and the manager field is set after super
         * returns.
         */
        Frame(java.awt.Frame parent, String group, Manager manager) {
            super(parent, group);
            this.manager = manager;
        }

        protected String getScriptableName() {
            return "Demo";
        }

        protected ScriptManager getScriptManager() {
            return manager;
        }

        protected void newScript() {
        }

        protected void editScript() {
        }

        protected boolean isNetworked() {
            return false;
        }
    }

    /**
     * invokeAndWait wraps whatever the callable throws, so the exception is captured and rethrown
     * on the test thread as itself.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> x = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                x.set(e);
            }
        });
        if (x.get() != null) {
            throw x.get();
        }
        return r.get();
    }

    private Frame show(String group, Manager m) throws Exception {
        return onEdt(() -> {
            JFrame parent = new JFrame();
            parent.setBounds(0, 0, 800, 600);
            Frame f = new Frame(parent, group, m);
            windows.add(parent);
            windows.add(f);
            f.setVisible(true);
            return f;
        });
    }

    private static List<String> labels(Frame f) throws Exception {
        return onEdt(() -> {
            List<String> l = new ArrayList<>();
            // The button panel is assumed to contain only ScriptJButtons, because of the cast.
            for (Component c : f.buttonPanel.getComponents()) {
                l.add(((ScriptJButton) c).getText());
            }
            return l;
        });
    }

    private static ScriptJButton button(Frame f, String label) throws Exception {
        return onEdt(() -> {
            for (Component c : f.buttonPanel.getComponents()) {
                if (label.equals(((ScriptJButton) c).getText())) {
                    return (ScriptJButton) c;
                }
            }
            return null;
        });
    }

    private static AbstractButton find(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton b && text.equals(b.getText())) {
                return b;
            }
            if (c instanceof Container k) {
                AbstractButton b = find(k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static JList<?> firstList(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JList<?> l) {
                return l;
            }
            if (c instanceof Container k && firstList(k) != null) {
                return firstList(k);
            }
        }
        return null;
    }

    @AfterEach
    void close() throws Exception {
        // Clears the app installed by the second test, then disposes every frame and parent on the
        // event thread.
        AppDaddy.setApp(null);
        onEdt(() -> {
            windows.forEach(Window::dispose);
            return null;
        });
    }

    @Test
    void buttonsOfTheGroupRunTheirScripts() throws Exception {
        Path out = dir.resolve("out.txt");
        Manager m = new Manager();
        // The script writes the file directly, so its contents show that the click ran the script.
        m.add("Write", null, "f = open(r'" + out + "', 'w')\nf.write('written')\nf.close()");
        m.add("Fail", null, "raise ValueError('broken')");
        m.add("Grouped", "G", "pass");
        m.add("Hidden", null, "pass").setDisplayedInSelector(false);

        Frame f = show(null, m);
        // With no group, only ungrouped scripts that are shown in the selector become buttons.
        // Grouped belongs to G and Hidden is not displayed.
        assertEquals(List.of("Write", "Fail"), labels(f));
        assertEquals(List.of("Grouped"), labels(show("G", m)));

        ScriptJButton write = button(f, "Write");
        onEdt(() -> { write.doClick(); return null; });
        // The file is read right after doClick returns, so the script must have finished by then.
        assertEquals("written", Files.readString(out));

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The failure is expected on stderr, which is captured and then restored even if the click
        // throws.
        System.setErr(new PrintStream(captured, true));
        try {
            ScriptJButton fail = button(f, "Fail");
            onEdt(() -> { fail.doClick(); return null; });
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Script Fail failed: ValueError: broken"), captured.toString());
    }

    @Test
    void changesRebuildAndDeleteRemovesTheChosenScripts() throws Exception {
        // A no-op app receives any message the frame shows, so no modal box can stall the test.
        AppDaddy.setApp((message, title) -> { });
        Manager m = new Manager();
        m.add("A", null, "pass");
        m.add("B", null, "pass");
        Frame f = show(null, m);
        assertEquals(List.of("A", "B"), labels(f));

        m.add("C", null, "pass");
        // An event of type 2 sent straight to the frame does not add C, while type 1 sent through
        // the store's listeners does.
        onEdt(() -> { f.configFileChanged(new ConfigFileChangeEvent(m, 2)); return null; });
        assertEquals(List.of("A", "B"), labels(f));
        onEdt(() -> {
            m.listeners.forEach(l -> l.configFileChanged(new ConfigFileChangeEvent(m, 1)));
            return null;
        });
        assertEquals(List.of("A", "B", "C"), labels(f));
        ScriptIdentifier d = m.add("D", null, "pass");
        // A script event for the new id rebuilds the buttons to include D.
        onEdt(() -> { f.scriptEventPerformed(new ScriptEvent(m, d)); return null; });
        assertEquals(List.of("A", "B", "C", "D"), labels(f));

        // The modal dialogs are driven from a timer: move A and C across, OK, then confirm with Yes.
        List<String> confirmations = new ArrayList<>();
        // The timer runs on the event thread while doClick below waits in the modal dialogs.
        // Indexes 0 and 2 pick A and C in the mover.
        Timer driver = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MoverDialog mover && w.isShowing()) {
                    firstList(mover.getContentPane()).setSelectedIndices(new int[] {0, 2});
                    find(mover.getContentPane(), ">").doClick();
                    find(mover.getContentPane(), "OK").doClick();
                } else if (w instanceof JDialog dlg && w.isShowing() && "Confirm Delete".equals(dlg.getTitle())) {
                    confirmations.add(dlg.getTitle());
                    find(dlg.getContentPane(), "Yes").doClick();
                }
            }
        });
        driver.start();
        try {
            onEdt(() -> {
                JMenuItem delete = (JMenuItem) find(f.getJMenuBar().getMenu(0).getPopupMenu(), "Delete");
                delete.doClick();
                return null;
            });
        } finally {
            // The timer is stopped even if the delete fails, so it cannot click dialogs in later
            // tests.
            driver.stop();
        }
        // Both scripts are confirmed in a single dialog, then removed from the buttons and from
        // the store.
        assertEquals(1, confirmations.size());
        assertEquals(List.of("B", "D"), labels(f));
        assertEquals(Arrays.asList("b", "d"), m.scripts.keySet().stream().map(ScriptIdentifier::getName).toList());
    }
}
