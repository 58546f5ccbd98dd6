/*
 * Shows a dialog that asks for one name and records whether it closed by OK or not. Every
 * constructor builds the same controls through buildControls. Only close writes the outcome flag,
 * so OK and Enter count as accepted, and setVisible(true) resets the flag, so a later show never
 * inherits an earlier OK. Callers show the dialog, then read isCanceled and getEnteredName once it
 * is hidden.
 */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Asks for a name: a text field with OK and Cancel.
 */
@SuppressWarnings("serial")
public class NameDialog extends RmaJDialog {
    protected final JLabel _nameLabel = new JLabel("Name:");
    protected final JTextField _nameField = new JTextField(20);
    protected final JButton _okButton = new JButton("OK");
    protected final JButton _cancelButton = new JButton("Cancel");
    /**
     * Starts true, so a dialog that was never shown, or was hidden without OK or Enter, reports
     * canceled.
     */
    private boolean _canceled = true;

    public NameDialog(Frame frame, boolean modal) {
        this(frame, "Name", modal);
    }

    public NameDialog(Dialog dialog, boolean modal) {
        this(dialog, "Name", modal);
    }

    public NameDialog(Frame frame, String title, boolean modal) {
        super(frame, modal);
        buildControls(title);
    }

    public NameDialog(Dialog dialog, String title, boolean modal) {
        super(dialog, modal);
        buildControls(title);
    }

    private void buildControls(String title) {
        setTitle(title);
        JPanel fields = new JPanel(new BorderLayout(5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        fields.add(_nameLabel, BorderLayout.WEST);
        fields.add(_nameField, BorderLayout.CENTER);
        _nameLabel.setLabelFor(_nameField);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_okButton);
        buttons.add(_cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        _okButton.addActionListener(e -> close(false));
        _cancelButton.addActionListener(e -> close(true));
        // Enter in the field accepts just as OK does.
        _nameField.addActionListener(e -> close(false));
        // Enter pressed elsewhere in the dialog presses OK.
        getRootPane().setDefaultButton(_okButton);
        // Packing must come after every component is added so the window is sized to fit them.
        pack();
        // Placed after pack because centring needs the final size.
        setLocationRelativeTo(getOwner());
    }

    private void close(boolean canceled) {
        // The flag is set before hiding, so a modal setVisible(true) call already sees the outcome
        // when it returns.
        _canceled = canceled;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset on each show: after an OK, reopening and then closing the window some other
            // way gives true again.
            _canceled = true;
        }
        super.setVisible(visible);
    }

    /** @return true unless the dialog was last closed with OK */
    public boolean isCanceled() {
        return _canceled;
    }

    /** @return the trimmed text of the name field */
    public String getEnteredName() {
        // Surrounding blanks are dropped, so "  Ohio " gives "Ohio" and a field of spaces gives
        // "".
        return _nameField.getText().trim();
    }
}
