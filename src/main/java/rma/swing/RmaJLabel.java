/*
 * The library's JLabel.
 */
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel {
    /**
     * A leading-aligned label that shows the given text.
     */
    public RmaJLabel(String text) {
        super(text);
    }
}
