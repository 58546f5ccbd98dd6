/*
 * Told when a ButtonCmdPanel button is pressed; the event's id is the button's flag.
 */
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener {
    void buttonCmdActionPerformed(ActionEvent e);
}
