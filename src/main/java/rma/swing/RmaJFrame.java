/*
 * The library's base frame: a JFrame that the rma and hec frames extend.
 */
package rma.swing;

import javax.swing.JFrame;

public class RmaJFrame extends JFrame {
    public RmaJFrame() {
        super();
    }
}
