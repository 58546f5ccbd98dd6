/*
 * The library's table. Besides JTable it offers whole-row access, per-column editors, a scroll
 * pane of its own and the fill operations of RmaJTableFillDialog. A fill works on each selected
 * column that is not a date column, over the rows from the first to the last selected row,
 * reading cells as numbers. Date columns are those whose class or first value is a HecTime, Date
 * or Calendar; the "repeat to a date" fills follow the first of them.
 */
package rma.swing;

import hec.heclib.util.HecTime;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import rma.swing.table.RepeatIntervalType;
import rma.util.RMAIO;

public class RmaJTable extends JTable {
    private static final LocalDateTime DAY_ZERO = LocalDateTime.of(1899, 12, 31, 0, 0);
    private JScrollPane _scrollPane;

    public RmaJTable() {
        super();
    }

    public JScrollPane getScrollPane() {
        if (_scrollPane == null) {
            _scrollPane = new JScrollPane(this);
        }
        return _scrollPane;
    }

    /** Ends an edit in progress, keeping the typed value when commit is true. */
    public void commitEdit(boolean commit) {
        if (isEditing()) {
            if (commit) {
                getCellEditor().stopCellEditing();
            } else {
                getCellEditor().cancelCellEditing();
            }
        }
    }

    public void setColumnEditor(int column, TableCellEditor editor) {
        getColumnModel().getColumn(column).setCellEditor(editor);
    }

    public void setComboBoxEditor(int column, Object[] items) {
        setColumnEditor(column, new DefaultCellEditor(new JComboBox<>(items)));
    }

    /** The values of a model row. */
    public Vector getRow(int row) {
        TableModel m = getModel();
        Vector v = new Vector(m.getColumnCount());
        for (int c = 0; c < m.getColumnCount(); c++) {
            v.add(m.getValueAt(row, c));
        }
        return v;
    }

    public void setRow(int row, Vector values) {
        for (int c = 0; c < values.size() && c < getModel().getColumnCount(); c++) {
            getModel().setValueAt(values.get(c), row, c);
        }
        checkAppendRow(row);
    }

    /** Adds a row at the end; the model must be a DefaultTableModel. */
    public void appendRow(Vector values) {
        DefaultTableModel m = (DefaultTableModel) getModel();
        m.addRow(values);
        checkAppendRow(m.getRowCount() - 1);
    }

    /** Called after a row was set or appended; a table that keeps a blank last row adds it here. */
    protected void checkAppendRow(int row) {
    }

    // ----------------------------------------------------------------- fills

    public void linearFill() {
        fill((col, rows) -> {
            double a = number(rows[0], col);
            double b = number(rows[rows.length - 1], col);
            if (Double.isNaN(a) || Double.isNaN(b)) {
                return;
            }
            int first = rows[0];
            int span = rows[rows.length - 1] - first;
            for (int r = first + 1; r < first + span; r++) {
                setNumber(r, col, a + (b - a) * (r - first) / span);
            }
        });
    }

    public void repeatFill() {
        fill((col, rows) -> repeat(col, rows[0], rows[rows.length - 1]));
    }

    public void fillToEnd() {
        fill((col, rows) -> repeat(col, rows[0], getRowCount() - 1));
    }

    public void averageFill() {
        fill((col, rows) -> {
            double sum = 0;
            int n = 0;
            for (int r = rows[0]; r <= rows[rows.length - 1]; r++) {
                double v = number(r, col);
                if (!Double.isNaN(v)) {
                    sum += v;
                    n++;
                }
            }
            if (n > 0) {
                for (int r = rows[0]; r <= rows[rows.length - 1]; r++) {
                    setNumber(r, col, sum / n);
                }
            }
        });
    }

    public void constantFill(double constant) {
        arithmetic(constant, false);
    }

    public void factorFill(double factor) {
        arithmetic(factor, true);
    }

    /**
     * Repeats the first selected value down to the last row whose date is at or before the
     * date text. Text that does not parse as a date is refused with a message.
     */
    public void repeatToDate(String date) {
        HecTime t = new HecTime(date);
        if (!t.isDefined()) {
            JOptionPane.showMessageDialog(this, "\"" + date + "\" is not a date and time, such as 01Jan2020 2400.",
                    "Invalid Repeat to Date", JOptionPane.ERROR_MESSAGE);
            return;
        }
        repeatThroughMinutes(t.value());
    }

    /**
     * Repeats the first selected value over the next count rows (Timestep_Interval), or over the
     * rows dated up to count units of time after the first selected row.
     */
    public void repeatToN(int count, RepeatIntervalType type) {
        int[] rows = getSelectedRows();
        if (rows.length == 0 || count < 0) {
            return;
        }
        if (type == RepeatIntervalType.Timestep_Interval) {
            fill((col, r) -> repeat(col, r[0], Math.min(r[0] + count, getRowCount() - 1)));
            return;
        }
        List<Integer> dateCols = getDateColumns();
        long start = dateCols.isEmpty() ? Long.MIN_VALUE : minutes(getValueAt(rows[0], dateCols.get(0)));
        if (start == Long.MIN_VALUE) {
            return;
        }
        LocalDateTime from = DAY_ZERO.plusMinutes(start);
        LocalDateTime to;
        switch (type) {
            case Minute: to = from.plusMinutes(count); break;
            case Hour: to = from.plusHours(count); break;
            case Day: to = from.plusDays(count); break;
            case Week: to = from.plusWeeks(count); break;
            case Month: to = from.plusMonths(count); break;
            default: to = from.plusYears(count); break;
        }
        repeatThroughMinutes(ChronoUnit.MINUTES.between(DAY_ZERO, to));
    }

    /** True when the rows hold dates at one regular step (the first date column, two rows or more). */
    public boolean hasTimeStepData() {
        List<Integer> dateCols = getDateColumns();
        if (dateCols.isEmpty() || getRowCount() < 2) {
            return false;
        }
        int col = dateCols.get(0);
        long step = minutes(getValueAt(1, col)) - minutes(getValueAt(0, col));
        for (int r = 1; r < getRowCount(); r++) {
            long prev = minutes(getValueAt(r - 1, col));
            long cur = minutes(getValueAt(r, col));
            if (prev == Long.MIN_VALUE || cur == Long.MIN_VALUE || cur - prev != step) {
                return false;
            }
        }
        return step > 0;
    }

    /** View indices of the date columns; empty when there are none. */
    public List<Integer> getDateColumns() {
        List<Integer> cols = new ArrayList<>();
        for (int c = 0; c < getColumnCount(); c++) {
            Class<?> cls = getColumnClass(c);
            Object first = getRowCount() > 0 ? getValueAt(0, c) : null;
            if (isDateClass(cls) || (first != null && isDateClass(first.getClass()))) {
                cols.add(c);
            }
        }
        return cols;
    }

    private interface ColumnFill {
        void apply(int col, int[] rows);
    }

    private void fill(ColumnFill f) {
        commitEdit(true);
        int[] rows = getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        List<Integer> dateCols = getDateColumns();
        for (int col : getSelectedColumns()) {
            if (!dateCols.contains(col)) {
                f.apply(col, rows);
            }
        }
    }

    private void arithmetic(double x, boolean multiply) {
        fill((col, rows) -> {
            for (int r = rows[0]; r <= rows[rows.length - 1]; r++) {
                double v = number(r, col);
                if (!Double.isNaN(v)) {
                    setNumber(r, col, multiply ? v * x : v + x);
                }
            }
        });
    }

    private void repeat(int col, int from, int to) {
        Object value = getValueAt(from, col);
        for (int r = from + 1; r <= to; r++) {
            if (isCellEditable(r, col)) {
                setValueAt(value, r, col);
            }
        }
    }

    private void repeatThroughMinutes(long limit) {
        List<Integer> dateCols = getDateColumns();
        if (dateCols.isEmpty()) {
            return;
        }
        int dateCol = dateCols.get(0);
        fill((col, rows) -> {
            int last = rows[0];
            for (int r = rows[0] + 1; r < getRowCount(); r++) {
                long m = minutes(getValueAt(r, dateCol));
                if (m != Long.MIN_VALUE && m <= limit) {
                    last = r;
                }
            }
            repeat(col, rows[0], last);
        });
    }

    /** The cell as a number; NaN when empty or not a number. */
    private double number(int row, int col) {
        Object v = getValueAt(row, col);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v == null ? Double.NaN : RMAIO.parseDouble(v.toString(), Double.NaN);
    }

    /** Writes a number in the form the cell held: text stays text, a Float stays a Float. */
    private void setNumber(int row, int col, double v) {
        if (!isCellEditable(row, col)) {
            return;
        }
        Object old = getValueAt(row, col);
        Object value = old instanceof String ? (Object) Double.toString(v)
                : old instanceof Float ? (Object) (float) v : (Object) v;
        setValueAt(value, row, col);
    }

    private static boolean isDateClass(Class<?> c) {
        return HecTime.class.isAssignableFrom(c) || Date.class.isAssignableFrom(c)
                || Calendar.class.isAssignableFrom(c);
    }

    /** Minutes since the library's day zero of a date cell; Long.MIN_VALUE when it holds none. */
    private static long minutes(Object v) {
        HecTime t = null;
        if (v instanceof HecTime) {
            t = new HecTime(((HecTime) v).dateAndTime(104));
        } else if (v instanceof Calendar) {
            t = new HecTime((Calendar) v);
        } else if (v instanceof Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) v);
            t = new HecTime(cal);
        }
        return t != null && t.isDefined() ? t.value() : Long.MIN_VALUE;
    }
}
