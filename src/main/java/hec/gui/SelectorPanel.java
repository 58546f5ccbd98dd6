package hec.gui;

import java.awt.BorderLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A named selector: a label, a drop-down list of items and, below them, a description row that
 * a caller may hide.
 */
@SuppressWarnings("serial")
public class SelectorPanel extends JPanel {
    private final JLabel _nameLabel = new JLabel();
    private final JComboBox<Object> _selector = new JComboBox<>();
    private final JLabel _description = new JLabel(" ");

    public SelectorPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(_nameLabel, BorderLayout.WEST);
        add(_selector, BorderLayout.CENTER);
        add(_description, BorderLayout.SOUTH);
        _nameLabel.setLabelFor(_selector);
    }

    /**
     * @param style the callers' selector style; this panel has a single style, a drop-down list
     */
    public SelectorPanel(int style) {
        this();
    }

    public void setNameLabel(String name) {
        _nameLabel.setText(name);
    }

    public void setDescriptionPanelVisible(boolean visible) {
        _description.setVisible(visible);
    }

    /** Listens to the selector: DESELECTED for the old item, SELECTED for the new one. */
    public void addItemListener(ItemListener listener) {
        _selector.addItemListener(listener);
    }

    public Object getSelectedItem() {
        return _selector.getSelectedItem();
    }

    /** Replaces the items; the first one, if any, becomes selected and its listeners are told. */
    public void setSelectionList(List<?> items) {
        _selector.setModel(new DefaultComboBoxModel<>());
        if (items != null) {
            for (Object item : items) {
                _selector.addItem(item);
            }
        }
    }

    public void setSelectedIndex(int index) {
        _selector.setSelectedIndex(index);
    }

    public void setSelectedItem(Object item) {
        _selector.setSelectedItem(item);
    }

    public List<Object> getSelectorItems() {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < _selector.getItemCount(); i++) {
            items.add(_selector.getItemAt(i));
        }
        return items;
    }
}
