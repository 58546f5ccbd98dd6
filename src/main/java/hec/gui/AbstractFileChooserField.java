package hec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

import rma.swing.RmaJTextField;
import rma.swing.text.PathnameDocument;

/**
 * A path field whose chooser, supplied by a subclass, opens on a double click. Choosing a file
 * sets the text and fires the field's action event to its listeners.
 */
@SuppressWarnings("serial")
public abstract class AbstractFileChooserField extends RmaJTextField {
    private String _defaultPath;
    private List<FileFilter> _filters;

    protected AbstractFileChooserField() {
        this(null);
    }

    protected AbstractFileChooserField(String fullpath) {
        this(fullpath, 0);
    }

    protected AbstractFileChooserField(String fullpath, int cols) {
        setColumns(cols);
        setText(fullpath);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    displayFileChooserDialog();
                }
            }
        });
    }

    /**
     * Shows the chooser.
     *
     * @return true when a path was chosen
     */
    public abstract boolean displayFileChooserDialog();

    @Override
    protected Document createDefaultModel() {
        return new PathnameDocument();
    }

    /** @return the trimmed text */
    public String getPath() {
        return getText().trim();
    }

    /** @return the directory the chooser starts in when the field holds none, or null */
    public String getDefaultPath() {
        return _defaultPath;
    }

    public void setDefaultPath(String path) {
        _defaultPath = path;
    }

    /** @return null: the chooser keeps its own title */
    public String getChooserTitle() {
        return null;
    }

    /** @return the chooser's file filters, or null to accept all files */
    public List<FileFilter> getFilters() {
        return _filters;
    }

    public void setFilters(List<FileFilter> filters) {
        _filters = filters;
    }

    /** @return true: the chooser is an Open chooser (false would be a Save chooser) */
    public boolean isOpening() {
        return true;
    }

    /** @return 0: the chooser chooses files (any other value would choose directories) */
    public int getOpenType() {
        return 0;
    }

    /** @param modified ignored: nothing reads it back */
    public void setModified(boolean modified) {
    }

    /** Tells the field's action listeners that a file was chosen. */
    public void fireFileChosen() {
        fireActionPerformed();
    }
}
