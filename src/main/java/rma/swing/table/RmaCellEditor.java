/*
 * A table cell editor on a text field (such as a file chooser field): the cell value is the
 * field's text.
 */
package rma.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class RmaCellEditor extends DefaultCellEditor {
    public RmaCellEditor(JTextField field) {
        super(field);
    }
}
