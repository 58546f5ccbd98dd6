package hec.gui;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Asks for the new name of something: a name dialog titled "Rename" by default.
 */
@SuppressWarnings("serial")
public class RenameDlg extends NameDialog {
    public RenameDlg(Frame parent, boolean modal) {
        this(parent, "Rename", modal);
    }

    public RenameDlg(Dialog parent, boolean modal) {
        this(parent, "Rename", modal);
    }

    public RenameDlg(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        _nameLabel.setText("New name:");
    }

    public RenameDlg(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        _nameLabel.setText("New name:");
    }
}
