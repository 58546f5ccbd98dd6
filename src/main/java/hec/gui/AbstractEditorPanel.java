package hec.gui;

import javax.swing.JPanel;

/**
 * Base of the panels that edit one object.
 */
@SuppressWarnings("serial")
public abstract class AbstractEditorPanel extends JPanel {
    protected AbstractEditorPanel() {
    }
}
