/*
 * A combo box of predefined colors, where each entry is a two-element row holding a Color and its
 * display name, built from ColorFormatter's parallel arrays and drawn by RmaColorRenderer. A
 * shared "Custom" row can be appended at the end. While it is present, an item listener opens a
 * modal JColorChooser whenever that row is selected, and the dialog's OK listener stores the
 * chosen color in the row and selects it again. The programmatic selection methods detach that
 * listener around setSelectedIndex so that selecting from code never opens the chooser.
 */
package rma.swing;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JColorChooser;

import rma.swing.list.RmaListModel;
import rma.swing.table.RmaColorRenderer;
import rma.text.ColorFormatter;

public class RmaJColorComboBox2 extends RmaJComboBox {
    /**
     * Sized to the predefined color list, with one Object[]{Color, name} row per slot.
     */
    private Object[] _modelList = new Object[ColorFormatter.colorNames.length];
    /**
     * One array instance is reused for the custom row, so the model lookups and the == test in
     * ColorItemListener keep matching it after its Color slot is overwritten.
     */
    private Object[] _lineCustomColor = {Color.white,"Custom"};
    private RmaListModel _comboModel;
    /**
     * Static, so one chooser is shared by every instance; getColorChooser creates it on first use.
     */
    private static JColorChooser _colorChooser;
    /**
     * Non-null exactly while the custom row is enabled, and the other methods read it as that
     * flag.
     */
    private ColorItemListener _itemListener;

    public RmaJColorComboBox2() {
        // each entry holds a color and its name
        for (int i=0;i<ColorFormatter.colorNames.length;++i) {
            _modelList[i] = new Object[] { ColorFormatter.colors[i], ColorFormatter.colorNames[i] };
        }

        _comboModel = new RmaListModel<>(false, _modelList);
        super.setModel(_comboModel);
        setRenderer(new RmaColorRenderer());
    }

    @Override
    public void setSelectedItem(Object item) {
        // A Color is matched against row[0] and a String against row[1]; anything else, such as a
        // row array, goes straight to the model.
        if (item instanceof Color)
            setSelectedColor((Color)item);
        else if (item instanceof String)
            setSelectedColorName((String)item);
        else
            super.setSelectedItem(item);
    }

    public void setModel() {
    }

    public void setAllowsCustomColor(boolean allowCustom) {
        if (allowCustom) {
            // Guards against adding the row twice, which would also register a second listener.
            if (_comboModel.getIndexOf(_lineCustomColor) == -1) {
                addItem(_lineCustomColor);
                _itemListener = new ColorItemListener();
                addItemListener(_itemListener);
            }
        }
        else {
            _comboModel.removeElement(_lineCustomColor);
            if (_itemListener != null) {
                removeItemListener(_itemListener);
                _itemListener = null;
            }
        }
    }

    public Color getSelectedColor() {
        Object selected = getSelectedItem();
        if (selected instanceof Object[]) {
            Object[] row = (Object[])selected;
            return (Color)row[0];
        }
        return null;
    }

    public String getSelectedColorName() {
        Object selected = getSelectedItem();
        if (selected instanceof Object[]) {
            Object[] row = (Object[])selected;
            return (String)row[1];
        }
        // Any selection that is not a row, including null, is reported as "Custom".
        return "Custom";
    }

    public void setSelectedColorName(String name) {
        Vector v = _comboModel.getVector();
        for (int i=0;i<v.size();i++) {
            Object[] row = (Object[])v.get(i);
            // The first row whose name equals the argument is chosen, and the comparison is
            // case-sensitive; with no match the selection is left unchanged.
            if (row[1].equals(name)) {
                if (_itemListener != null)
                    removeItemListener(_itemListener);
                setSelectedIndex(i);
                if (_itemListener != null)
                    addItemListener(_itemListener);
                break;
            }
        }
    }

    public void setSelectedColor(Color color) {
        Vector v = _comboModel.getVector();
        for (int i=0;i<v.size();i++) {
            Object[] row = (Object[])v.get(i);
            // Color.equals compares the packed RGBA value, so a new Color with the same components
            // matches a predefined one; a null argument matches no row.
            if (row[0].equals(color)) {
                if (_itemListener != null)
                    removeItemListener(_itemListener);
                setSelectedIndex(i);
                if (_itemListener != null)
                    addItemListener(_itemListener);
                return;
            }
        }
        // not a predefined color: use the custom entry (last item) when allowed
        if (_itemListener != null) {
            _lineCustomColor[0] = color;
            if (_itemListener != null)
                removeItemListener(_itemListener);
            setSelectedIndex(getItemCount()-1);
            if (_itemListener != null)
                addItemListener(_itemListener);
        }
    }

    @Override
    public String getToolTipText() {
        Object selected = getSelectedItem();
        if (selected instanceof Object[]) {
            Object[] row = (Object[])selected;
            return (String)row[1];
        }
        else if (selected != null)
            return "Custom";
        return null;
    }

    private void colorSelected() {
        // The dialog is modal, so this blocks until it closes; cancel has no listener, so the
        // custom row keeps its previous color.
        Dialog dlg = JColorChooser.createDialog(this, "Choose A Color", true, getColorChooser(), new LineCustomColorOKListener(), null);
        dlg.setVisible(true);
    }

    private class LineCustomColorOKListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Detached first so that re-adding and selecting the row does not reopen the chooser
            // from inside its own OK handler.
            removeItemListener(_itemListener);
            // Removing and re-adding puts the row at the end again and makes the combo box repaint
            // it with the new color.
            _comboModel.removeElement(_lineCustomColor);
            _lineCustomColor[0] = _colorChooser.getColor();
            addItem(_lineCustomColor);
            setSelectedIndex(getItemCount()-1);
            addItemListener(_itemListener);
            revalidate();
            repaint();
        }
    }

    private class ColorItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Every selection change sends a DESELECTED event for the old item as well; only the
            // SELECTED one is acted on.
            if (e.getStateChange() == ItemEvent.DESELECTED)
                return;
            if (getSelectedItem() == _lineCustomColor) {
                colorSelected();
            }
        }
    }

    private JColorChooser getColorChooser() {
      if (_colorChooser == null)
          _colorChooser = new JColorChooser();
      // Called while the custom row is selected, so the chooser opens showing that row's current
      // color.
      _colorChooser.setColor(getSelectedColor());
      return _colorChooser;
    }
}
