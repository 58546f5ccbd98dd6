/*
 * Lets the user pick items by moving them between two list models, "available" and "selected",
 * with buttons, and optionally reorder the selected ones. setData fills both lists and keeps a
 * snapshot of the first selection. OK and Cancel only record _canceled and hide the dialog.
 * Results are read after it is hidden: getSelectedObjectsVector returns the current selected list
 * after OK, or the snapshot otherwise. setData should therefore be called before each show.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.swing.RmaJDialog;

/**
 * Picks items by moving them from an "available" list to a "selected" list, with OK and Cancel;
 * the selected list can optionally be reordered with Up and Down. Items show by toString().
 */
@SuppressWarnings("serial")
public class MoverDialog extends RmaJDialog {
    /**
     * The models hold the items themselves; the JLists only display them through toString().
     */
    private final DefaultListModel<Object> _available = new DefaultListModel<>();
    private final DefaultListModel<Object> _selected = new DefaultListModel<>();
    private final JList<Object> _availableList = new JList<>(_available);
    private final JList<Object> _selectedList = new JList<>(_selected);
    private final JTextArea _description = new JTextArea(3, 30);
    private final JScrollPane _descriptionScroll = new JScrollPane(_description);
    private final JPanel _upDownPanel = new JPanel(new GridLayout(2, 1, 5, 5));
    /**
     * A copy taken by setData; it is returned whenever the dialog was not closed with OK.
     */
    private List<Object> _initialSelection = new ArrayList<>();
    /**
     * Only close(false), from the OK button, sets this to false. Any other way of hiding leaves it
     * true, so it counts as Cancel.
     */
    private boolean _canceled = true;

    public MoverDialog(Frame parent, boolean modal) {
        super(parent, modal);
        buildControls();
    }

    public MoverDialog(Dialog parent, boolean modal, String title) {
        super(parent, modal);
        setTitle(title);
        buildControls();
    }

    private void buildControls() {
        JPanel moves = new JPanel(new GridLayout(4, 1, 5, 5));
        // > and < move the highlighted items across; >> and << move every item.
        moves.add(button(">", () -> move(_availableList, _available, _selected)));
        moves.add(button(">>", () -> moveAll(_available, _selected)));
        moves.add(button("<", () -> move(_selectedList, _selected, _available)));
        moves.add(button("<<", () -> moveAll(_selected, _available)));
        _upDownPanel.add(button("Up", () -> shift(-1)));
        _upDownPanel.add(button("Down", () -> shift(1)));
        // Hidden until setMoveUpDownVisible(true).
        _upDownPanel.setVisible(false);

        JPanel lists = new JPanel(new BorderLayout(5, 5));
        lists.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        lists.add(titled(_availableList, "Available"), BorderLayout.WEST);
        JPanel center = new JPanel(new FlowLayout());
        center.add(moves);
        lists.add(center, BorderLayout.CENTER);
        JPanel right = new JPanel(new BorderLayout(5, 5));
        right.add(titled(_selectedList, "Selected"), BorderLayout.CENTER);
        JPanel upDown = new JPanel(new FlowLayout());
        upDown.add(_upDownPanel);
        right.add(upDown, BorderLayout.EAST);
        lists.add(right, BorderLayout.EAST);

        _description.setEditable(false);
        _description.setLineWrap(true);
        // Both lists write to the same description area, so the list whose highlight changed last
        // is the one described.
        _availableList.addListSelectionListener(e -> describe(_availableList.getSelectedValue()));
        _selectedList.addListSelectionListener(e -> describe(_selectedList.getSelectedValue()));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = button("OK", () -> close(false));
        buttons.add(ok);
        buttons.add(button("Cancel", () -> close(true)));
        JPanel south = new JPanel(new BorderLayout());
        south.add(_descriptionScroll, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private static JButton button(String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        return b;
    }

    private static JScrollPane titled(JList<Object> list, String title) {
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(BorderFactory.createTitledBorder(title));
        scroll.setPreferredSize(new java.awt.Dimension(200, 220));
        return scroll;
    }

    private void describe(Object item) {
        _description.setText(item == null ? "" : item.toString());
    }

    private static void move(JList<Object> from, DefaultListModel<Object> source, DefaultListModel<Object> target) {
        for (Object item : from.getSelectedValuesList()) {
            // removeElement removes the first element equal to item. The item is then appended at
            // the end of the target, in the highlighted order.
            source.removeElement(item);
            target.addElement(item);
        }
    }

    private static void moveAll(DefaultListModel<Object> source, DefaultListModel<Object> target) {
        // Every item is appended in order before the source is emptied, so nothing is lost or
        // reordered.
        for (int i = 0; i < source.size(); i++) {
            target.addElement(source.get(i));
        }
        source.clear();
    }

    private void shift(int step) {
        int i = _selectedList.getSelectedIndex();
        int j = i + step;
        // Nothing happens with no highlight or when the item is already at that end; for example,
        // Up on index 0 gives j = -1.
        if (i < 0 || j < 0 || j >= _selected.size()) {
            return;
        }
        Object item = _selected.remove(i);
        _selected.add(j, item);
        // The moved item is re-highlighted, so pressing Up or Down again keeps moving the same
        // item.
        _selectedList.setSelectedIndex(j);
    }

    private void close(boolean canceled) {
        // Set before hiding, because a modal setVisible(true) returns on hide and the caller then
        // reads isCanceled.
        _canceled = canceled;
        setVisible(false);
    }

    /** Shows or hides the description of the highlighted item. */
    public void setDescVisible(boolean visible) {
        _descriptionScroll.setVisible(visible);
        // pack resizes the dialog to fit the shown or hidden area.
        pack();
    }

    /** Shows or hides the Up and Down buttons that reorder the selected list. */
    public void setMoveUpDownVisible(boolean visible) {
        _upDownPanel.setVisible(visible);
        pack();
    }

    /**
     * @param available the items to choose from; those also in selected are not offered twice
     * @param selected the items selected at first
     */
    public void setData(List<?> available, List<?> selected) {
        _available.clear();
        _selected.clear();
        // The copy makes later changes to the caller's list leave the snapshot alone.
        _initialSelection = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        for (Object item : _initialSelection) {
            _selected.addElement(item);
        }
        if (available != null) {
            for (Object item : available) {
                // contains compares by equals, so an item in both lists is listed only under
                // Selected.
                if (!_initialSelection.contains(item)) {
                    _available.addElement(item);
                }
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset on each show, so an OK from an earlier showing does not carry over.
            _canceled = true;
        }
        super.setVisible(visible);
    }

    /** @return true unless the dialog was last closed with OK */
    public boolean isCanceled() {
        return _canceled;
    }

    /** @return the selected items in order; after Cancel, the items selected at first */
    public Object[] getSelectedObjects() {
        return getSelectedObjectsVector().toArray();
    }

    /** @return the selected items in order; after Cancel, the items selected at first */
    public Vector<Object> getSelectedObjectsVector() {
        // After OK, the current order of the selected model is returned. Each call builds a new
        // Vector, so changing it does not touch the dialog.
        return _canceled ? new Vector<>(_initialSelection) : new Vector<>(Collections.list(_selected.elements()));
    }
}
