/*
 * The library's base panel: a JPanel that the rma and hec panels extend.
 */
package rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class RmaJPanel extends JPanel {
    public RmaJPanel(LayoutManager layout) {
        super(layout);
    }
}
