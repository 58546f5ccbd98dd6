/*
 * A DefaultTableModel built from column names, row vectors and one editable flag per column.
 */
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class RmaTableModel extends DefaultTableModel {
    private final Vector _editable;

    public RmaTableModel(Vector columnNames, Vector rows, Vector editable) {
        super(rows, columnNames);
        _editable = editable;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return _editable == null || column >= _editable.size() || Boolean.TRUE.equals(_editable.get(column));
    }
}
