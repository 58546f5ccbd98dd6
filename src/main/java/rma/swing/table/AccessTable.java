/*
 * An editable grid in the manner of a database form: it keeps one blank row at the end, where a
 * new record is typed. Once that row holds data, a fresh blank row is added after it, and
 * appendRow puts new rows before the blank one. The model must be a DefaultTableModel.
 */
package rma.swing.table;

import java.awt.Component;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;

public class AccessTable extends RmaJTable {
    /** owner is the window that holds the table; the table opens no windows of its own. */
    public AccessTable(Component owner) {
        super();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        super.setValueAt(value, row, column);
        checkAppendRow(convertRowIndexToModel(row));
    }

    @Override
    public void appendRow(Vector values) {
        int last = getModel().getRowCount() - 1;
        if (last >= 0 && isBlank(last)) {
            ((DefaultTableModel) getModel()).insertRow(last, values);
        } else {
            super.appendRow(values);
        }
    }

    /** Adds a blank row when row is the last row and holds data. */
    @Override
    protected void checkAppendRow(int row) {
        DefaultTableModel m = (DefaultTableModel) getModel();
        if (row == m.getRowCount() - 1 && !isBlank(row)) {
            Vector blank = new Vector(m.getColumnCount());
            for (int c = 0; c < m.getColumnCount(); c++) {
                blank.add("");
            }
            m.addRow(blank);
        }
    }

    private boolean isBlank(int row) {
        for (Object o : getRow(row)) {
            if (o != null && !o.toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
