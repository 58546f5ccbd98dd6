/*
 * Builds a table of hourly HecTime dates with START values in the Flow column and selects some
 * Flow rows. It opens the fill dialog, picks an option by its button text, fills in any extra
 * field, presses OK and reads the column back. Each option is checked against the expected values,
 * a date that does not exist must bring up a message and leave the values as they were, and
 * closing the window must report canceled. The all helper collects components in depth-first child
 * order, so get(0) and get(1) pick fields by their position in the dialog.
 */
package rma.swing.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDateTimeField;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;

class RmaJTableFillDialogTest {
    /**
     * Row 3 holds 6 rather than 4, so a linear fill across rows 0-3 gives values that differ from
     * the stored ones.
     */
    private static final double[] START = {1, 2, 3, 6, 5, 6, 7, 8};

    static <T> List<T> all(Component c, Class<T> type, List<T> out) {
        if (type.isInstance(c)) {
            out.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                all(child, type, out);
            }
        }
        return out;
    }

    static void click(Component c, String text) {
        // Clicks every button with the given text, not just the first one found.
        for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<>())) {
            if (text.equals(b.getText())) {
                b.doClick();
            }
        }
    }

    /** Hourly dates from 01Jan2020 0100 in column 0, START values in column 1. */
    private double[] fill(int first, int last, String option, Consumer<RmaJTableFillDialog> setup) {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Date", "Flow"}, 0);
        for (int i = 0; i < START.length; i++) {
            // Builds "01Jan2020 0100" through "01Jan2020 0800"; the fixed "0" prefix only works
            // while i + 1 is a single digit, which holds for the eight START rows.
            model.addRow(new Object[] {new HecTime("01Jan2020 0" + (i + 1) + "00"), START[i]});
        }
        RmaJTable table = new RmaJTable();
        table.setModel(model);
        table.setRowSelectionInterval(first, last);
        table.setColumnSelectionInterval(1, 1);
        RmaJTableFillDialog dlg = RmaJTableFillDialog.getFillDialog(table);
        // The dialog gets the date of the first selected row.
        dlg.setRowDate((HecTime) model.getValueAt(first, 0));
        click(dlg, option);
        setup.accept(dlg);
        click(dlg, "OK");
        double[] out = new double[START.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((Number) model.getValueAt(i, 1)).doubleValue();
        }
        return out;
    }

    @Test
    void eachFillChangesTheSelectedCellsAndBadDateIsRefused() throws Exception {
        Consumer<RmaJTableFillDialog> none = d -> { };
        // Linear fill from 1 at row 0 to 6 at row 3 steps by (6 - 1) / 3, giving 2.6667 and
        // 4.3333, so a tolerance is used.
        assertArrayEquals(new double[] {1, 2.666666666666667, 4.333333333333334, 6, 5, 6, 7, 8}, fill(0, 3, "Linear Fill", none), 1e-12);
        assertArrayEquals(new double[] {1, 1, 1, 6, 5, 6, 7, 8}, fill(0, 2, "Repeat Fill", none));
        // Repeat to End from row 4 copies its 5 into every later row.
        assertArrayEquals(new double[] {1, 2, 3, 6, 5, 5, 5, 5}, fill(4, 4, "Repeat to End", none));
        // The average of 1, 2, 3 and 6 is 3, and it is written into all four selected rows.
        assertArrayEquals(new double[] {3, 3, 3, 3, 5, 6, 7, 8}, fill(0, 3, "Average", none));
        // The first decimal field holds the constant: 2 + 10 = 12 and 3 + 10 = 13.
        Consumer<RmaJTableFillDialog> constant = d -> all(d, RmaJDecimalField.class, new ArrayList<>()).get(0).setText("10");
        assertArrayEquals(new double[] {1, 12, 13, 6, 5, 6, 7, 8}, fill(1, 2, "Add Constant:", constant));
        // The second decimal field holds the factor: 2 × -0.5 = -1 and 3 × -0.5 = -1.5.
        Consumer<RmaJTableFillDialog> factor = d -> all(d, RmaJDecimalField.class, new ArrayList<>()).get(1).setText("-0.5");
        assertArrayEquals(new double[] {1, -1, -1.5, 6, 5, 6, 7, 8}, fill(1, 2, "Multiple Factor:", factor));
        Consumer<RmaJTableFillDialog> toDate = d -> all(d, RmaJDateTimeField.class, new ArrayList<>()).get(0).setText("01Jan2020 0400");
        // Row 1 is at 0200, so repeating its 2 up to 0400 fills rows 2 and 3.
        assertArrayEquals(new double[] {1, 2, 2, 2, 5, 6, 7, 8}, fill(1, 1, "Repeat to:", toDate));
        // The rows are one hour apart, so a count of 3 gives the same result by timestep or by
        // hour: the 2 is copied into rows 2 to 4.
        for (Object type : new Object[] {RepeatIntervalType.Timestep_Interval, RepeatIntervalType.Hour}) {
            Consumer<RmaJTableFillDialog> repeatN = d -> {
                all(d, RmaJIntegerField.class, new ArrayList<>()).get(0).setText("3");
                all(d, RmaJComboBox.class, new ArrayList<>()).get(0).setSelectedItem(type);
            };
            assertArrayEquals(new double[] {1, 2, 2, 2, 2, 6, 7, 8}, fill(1, 1, "Repeat N:", repeatN));
        }

        Consumer<RmaJTableFillDialog> badDate = d -> all(d, RmaJDateTimeField.class, new ArrayList<>()).get(0).setText("31Feb2020 0100");
        double[][] result = new double[1][];
        // Runs on the event thread with invokeLater so the test thread can find and dismiss the
        // message. The one-element array lets the lambda hand back its result.
        EventQueue.invokeLater(() -> result[0] = fill(1, 1, "Repeat to:", badDate));
        JOptionPane message = null;
        for (int i = 0; i < 100 && message == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    List<JOptionPane> panes = all(w, JOptionPane.class, new ArrayList<>());
                    message = panes.isEmpty() ? null : panes.get(0);
                }
            }
        }
        assertNotNull(message);
        assertTrue(message.getMessage().toString().contains("31Feb2020"));
        JOptionPane pane = message;
        // Pressing OK closes the message so the fill can return. The empty task that follows makes
        // sure result[0] is set before it is read.
        EventQueue.invokeAndWait(() -> click(pane, "OK"));
        EventQueue.invokeAndWait(() -> { });
        // The refused date leaves every value as it was in START.
        assertArrayEquals(START, result[0]);
    }

    @Test
    void closingTheWindowReportsCanceled() throws Exception {
        RmaJTable table = new RmaJTable();
        table.setModel(new DefaultTableModel(new Object[] {"Flow"}, 3));
        RmaJTableFillDialog dlg = RmaJTableFillDialog.getFillDialog(table);
        EventQueue.invokeLater(() -> dlg.setVisible(true));
        for (int i = 0; i < 100 && !dlg.isShowing(); i++) {
            Thread.sleep(50);
        }
        // Sends WINDOW_CLOSING on the event thread, as a title-bar close would.
        EventQueue.invokeAndWait(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dlg.isVisible());
        assertTrue(dlg.isCanceled());
    }
}
