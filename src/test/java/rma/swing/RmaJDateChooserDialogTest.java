/*
 * Drives the date chooser dialog only by clicking buttons found by their text: it picks a day,
 * steps to the next month, types a time and then checks the Calendar and HecTime it reports after
 * OK. It also checks the canceled flag after Cancel. Each round runs inside one invokeAndWait, so
 * showing the dialog, the clicks and the resulting state changes all finish in order on the event
 * thread before the assertions read the results.
 */
package rma.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class RmaJDateChooserDialogTest {

    /**
     * Searches the whole tree and clicks every button whose text equals the given text, so a label
     * that occurs on more than one button is clicked more than once.
     */
    static void click(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            ((AbstractButton) c).doClick();
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                click(child, text);
            }
        }
    }

    @Test
    void okGivesPickedDateWithAndWithoutTimeRowAndCancelReportsCanceled() throws Exception {
        // Calendar months count from zero, so month 2 makes the start date 10 Mar 2020 at 09:05.
        RmaJDateChooserDialog dlg = new RmaJDateChooserDialog((Frame) null, false, new GregorianCalendar(2020, 2, 10, 9, 5));
        EventQueue.invokeAndWait(() -> {
            dlg.setVisible(true);
            click(dlg, "15");
            click(dlg, "OK");
        });
        assertFalse(dlg.isCanceled());
        assertFalse(dlg.isVisible());
        Calendar cal = dlg.getSelectedDate();
        assertEquals(2020, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
        // With the time row hidden, the start time of 09:05 is kept together with the newly
        // clicked day.
        assertEquals("15Mar2020, 09:05", dlg.getSelectedHecTime().toString());

        EventQueue.invokeAndWait(() -> {
            dlg.setTimeVisible(true);
            dlg.setVisible(true);
            // The 24-hour field takes "1430" as 14:30, as the later hour and minute checks show.
            RmaJColorComboBox2Test.find(dlg, RmaJ24HourTimeField.class, null).setText("1430");
            // The ">" click moves the month from March to April before day "2" is clicked, which
            // gives 2 Apr 2020.
            click(dlg, ">");
            click(dlg, "2");
            click(dlg, "OK");
        });
        assertFalse(dlg.isCanceled());
        cal = dlg.getSelectedDate();
        assertEquals(Calendar.APRIL, cal.get(Calendar.MONTH));
        assertEquals(2, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, cal.get(Calendar.MINUTE));
        assertEquals("02Apr2020, 14:30", dlg.getSelectedHecTime().toString());

        // a one-digit hour is that hour of the same day
        EventQueue.invokeAndWait(() -> {
            // The time row stays visible from the previous round, so the field found here is the
            // same one that held "1430".
            dlg.setVisible(true);
            RmaJColorComboBox2Test.find(dlg, RmaJ24HourTimeField.class, null).setText("5");
            click(dlg, "OK");
        });
        assertEquals("02Apr2020, 05:00", dlg.getSelectedHecTime().toString());

        EventQueue.invokeAndWait(() -> {
            dlg.setVisible(true);
            click(dlg, "Cancel");
        });
        // Cancel hides the dialog and sets the canceled flag.
        assertTrue(dlg.isCanceled());
        assertFalse(dlg.isVisible());
        EventQueue.invokeAndWait(dlg::dispose);
    }
}
