/*
 * A dialog for picking a calendar date from a DateChooser panel, with an optional 24-hour time
 * field that is hidden until setTimeVisible(true). The content pane stacks the chooser, the time
 * row and a button panel. The OK and cancel buttons only record _canceled and hide the dialog.
 * Callers show the dialog, then read isCanceled and then getSelectedDate or getSelectedHecTime.
 * Those two methods apply the time text only while the time row is visible.
 */
package rma.swing;

import hec.heclib.util.HecTime;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.RMAIO;

public class RmaJDateChooserDialog extends RmaJDialog {
    private static final String DATE_TITLE = "Select Date";
    private static final String DATE_TIME_TITLE = "Select Date & Time";

    /**
     * Package-visible; buildControls always replaces it, so every constructor leaves a panel built
     * from the given date.
     */
    DateChooser _chooserPanel;
    protected ButtonCmdPanel _cmdPanel;
    private JLabel _timeLabel;
    private RmaJ24HourTimeField _timeField;
    private JPanel _timePanel;
    
    /**
     * Starts true, so closing the window without pressing either button reports a cancel.
     */
    boolean _canceled = true;

    public RmaJDateChooserDialog(Frame parent, boolean modal) {
        super(parent, modal);
        _chooserPanel = new DateChooser();
        buildControls(null);
    }

    public RmaJDateChooserDialog(Frame parent, boolean modal, Calendar date) {
        super(parent, modal);
        buildControls(date);
    }

    public RmaJDateChooserDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        buildControls(null);
    }

    public RmaJDateChooserDialog(Dialog parent, boolean modal, Calendar date) {
        super(parent, modal);
        buildControls(date);
    }

    /**
     * The date may be null; in that case the chooser gets null and the time field is left empty.
     */
    private void buildControls(Calendar date) {
        getContentPane().setLayout(new GridBagLayout());
        setTitle(DATE_TITLE);

        _chooserPanel = new DateChooser(date);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0,0,5,0);
        getContentPane().add(_chooserPanel,gbc);

        _timePanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        // A weighty of 0.01 gives the time row almost none of the extra height, so the chooser
        // panel takes the growth.
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        getContentPane().add(_timePanel,gbc);

        _timeLabel = new JLabel("Time:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _timePanel.add(_timeLabel, gbc);

        _timeField = new RmaJ24HourTimeField();
        _timeLabel.setLabelFor(_timeField);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        _timePanel.add(_timeField, gbc);
        // Hidden until setTimeVisible(true) is called.
        _timePanel.setVisible(false);
        
        _cmdPanel = createButtonCmdPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // A gridy of 10 keeps the buttons below rows 0 and 1; GridBagLayout gives no space to the
        // unused rows in between.
        gbc.gridy = 10;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0,0,5,5);
        getContentPane().add(_cmdPanel,gbc);

        if (date != null) {
            int hour = date.get(Calendar.HOUR_OF_DAY);
            int min = date.get(Calendar.MINUTE);
            // The time is written zero-padded as HHMM, so 9:05 becomes "0905".
            _timeField.setText(String.format("%02d%02d", hour, min));
        }

        pack();
        Dimension d = getSize();
        // The width is trimmed by 25 pixels after the first pack; the later pack in setTimeVisible
        // does not repeat the trim.
        d.width -= 25;
        setSize(d);
        setLocationRelativeTo(getParent());
        setResizable(false);
        // The listener only hides the dialog; with a modal dialog, setVisible(true) then returns
        // and the caller reads isCanceled.
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
                @Override
                public void buttonCmdActionPerformed(ActionEvent e) {
                    // 8: OK pressed, 4: cancel pressed
                    if (e.getID() == ButtonCmdPanel.OK_BUTTON) {
                        _canceled = false;
                        setVisible(false);
                    }
                    else if (e.getID() == ButtonCmdPanel.CANCEL_BUTTON) {
                        _canceled = true;
                        setVisible(false);
                    }
                }
            });
    }

    /**
     * Protected so a subclass can supply other buttons, but the listener still reacts only to IDs
     * 8 and 4.
     */
    protected ButtonCmdPanel createButtonCmdPanel() {
        // OK (8) and cancel (4) buttons
        return new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
    }

    public void setDateField(JTextField dateField) {
        // Only an RmaJCalendarField holding a non-null date changes the selection; any other field
        // is ignored.
        if (dateField != null && dateField instanceof RmaJCalendarField) {
            RmaJCalendarField dtField = (RmaJCalendarField)dateField;
            GregorianCalendar cal = new GregorianCalendar();
            Date date = dtField.getDate();
            if (date != null) {
                cal.setTime(date);
                setSelectedDate(cal);
            }
        }
    }

    public void setTimeVisible(boolean visible) {
        _timePanel.setVisible(visible);
        invalidate();
        validate();
        // The dialog is packed again so that it grows or shrinks with the time row.
        pack();
        if (visible)
            setTitle(DATE_TIME_TITLE);
        else
            setTitle(DATE_TITLE);
    }

    public boolean isTimeVisible() {
        return _timePanel.isVisible();
    }

    /**
     * Returns an empty string while the time row is hidden, whatever the field holds.
     */
    public String getTime() {
        if (isTimeVisible())
            return _timeField.getText();
        else
            return "";
    }

    /**
     * if time is visible, takes time from time field
     */
    public Calendar getSelectedDate() {
        Calendar cal = _chooserPanel.getSelectedDate();
        if (_timePanel.isVisible()) {
            String txt = _timeField.getText();
            // Expects HHMM text of at least two characters, split at index 2, so "1430" sets hour
            // 14 and minute 30; seconds and milliseconds are zeroed.
            String hrStr = txt.substring(0,2);
            String minStr= txt.substring(2);
            int hr = RMAIO.parseInt(hrStr);
            int min = RMAIO.parseInt(minStr);
            cal.set(Calendar.HOUR_OF_DAY,hr);
            cal.set(Calendar.MINUTE,min);
            cal.set(Calendar.SECOND,0);
            cal.set(Calendar.MILLISECOND,0);
        }
        return cal;
    }

    /**
     * if time is visible, takes time from time field
     */
    public HecTime getSelectedHecTime() {
        // The HecTime is built from the chooser's date, and its time of day is then overwritten by
        // the field text when the time row is visible.
        Calendar cal = _chooserPanel.getSelectedDate();
        HecTime time = new HecTime(cal);
        if (_timePanel.isVisible())
            time.setTime(_timeField.getText());
        return time;
    }

    public void setSelectedDate(Calendar cal) {
        _chooserPanel.setSelectedDate(cal);
        // The field is filled even while hidden, so showing the time row later starts from this
        // time; 7:03 becomes "0703".
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String minStr = String.valueOf(min);
        if (minStr.length() == 1)
            minStr = "0".concat(minStr);
        String hourStr = String.valueOf(hour);
        if (hourStr.length() == 1)
            hourStr = "0".concat(hourStr);
        String time = hourStr.concat(minStr);
        _timeField.setText(time);
    }

    public void setSelectedDate(HecTime time) {
        if (time != null) {
            // The HecTime month is treated as 1-based and converted to Calendar's 0-based month;
            // the time of day is not copied and the time field is left unchanged.
            _chooserPanel.setSelectedDate(new GregorianCalendar(time.year(),time.month() - 1,time.day()));
        }
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public void setOkButtonText(String text) {
        // Button 8 is the one the listener treats as OK.
        _cmdPanel.getButton(ButtonCmdPanel.OK_BUTTON).setText(text);
    }

    public static void main(String[] args) {
        // The dialog is non-modal here, so setVisible returns immediately.
        RmaJDateChooserDialog dlg = new RmaJDateChooserDialog(new JDialog(), false);
        dlg.setVisible(true);
    }
}
