/*
 * A month calendar for picking a day: buttons step the month and the year, and a grid of day
 * buttons picks the day. The selected date keeps the time of day of the last calendar set
 * (midnight when it starts from today); getSelectedDate returns a copy.
 */
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * The one Calendar that every button changes in place and that refresh redraws from; grid cells
 * map to days through _firstCell.
 */
public class DateChooser extends RmaJPanel {
    /**
     * Starts at the current time; the constructor then zeroes the time of day or takes the given
     * date.
     */
    private final Calendar _selected = new GregorianCalendar();
    private final JLabel _monthLabel = new JLabel("", SwingConstants.CENTER);
    /**
     * Six rows of seven cells are enough for any month: a 31-day month whose day 1 is in the last
     * column ends at cell 6 + 30 = 36.
     */
    private final JToggleButton[] _days = new JToggleButton[42];
    private final ButtonGroup _dayGroup = new ButtonGroup();
    /**
     * The grid cell of day 1, set by refresh and read by the day buttons to turn a cell back into
     * a day.
     */
    private int _firstCell;

    public DateChooser() {
        this(null);
    }

    /** Starts at date, or at today when date is null. */
    public DateChooser(Calendar date) {
        super(new BorderLayout(0, 5));
        JPanel header = new JPanel(new BorderLayout());
        JPanel back = new JPanel(new GridLayout(1, 2));
        JPanel forward = new JPanel(new GridLayout(1, 2));
        back.add(stepButton("<<", Calendar.YEAR, -1));
        back.add(stepButton("<", Calendar.MONTH, -1));
        forward.add(stepButton(">", Calendar.MONTH, 1));
        forward.add(stepButton(">>", Calendar.YEAR, 1));
        header.add(back, BorderLayout.WEST);
        header.add(_monthLabel, BorderLayout.CENTER);
        header.add(forward, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        // Seven rows: one of weekday names, then six of day buttons.
        JPanel grid = new JPanel(new GridLayout(7, 7, 2, 2));
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        int firstDay = _selected.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7), so the names
            // rotate to start at the first day of the week: with Monday (2) first, i = 6 gives (2
            // - 1 + 6) % 7 + 1 = 1, Sunday, in the last column.
            String name = names[(firstDay - 1 + i) % 7 + 1];
            // Names are cut to at most two characters; shorter names are kept whole.
            grid.add(new JLabel(name.substring(0, Math.min(2, name.length())), SwingConstants.CENTER));
        }
        for (int i = 0; i < _days.length; i++) {
            final int cell = i;
            _days[i] = new JToggleButton();
            _days[i].setMargin(RmaInsets.insets(2, 2, 2, 2));
            _days[i].addActionListener(e -> {
                // Turns the cell back into a day of the month shown: with _firstCell 3, cell 9 is
                // day 7.
                _selected.set(Calendar.DAY_OF_MONTH, cell - _firstCell + 1);
                refresh();
            });
            // The group keeps at most one day button selected.
            _dayGroup.add(_days[i]);
            grid.add(_days[i]);
        }
        add(grid, BorderLayout.CENTER);

        // Without a date, midnight is set here; with one, setSelectedDate takes its instant, time
        // of day included.
        if (date == null) {
            _selected.set(Calendar.HOUR_OF_DAY, 0);
            _selected.set(Calendar.MINUTE, 0);
            _selected.set(Calendar.SECOND, 0);
            _selected.set(Calendar.MILLISECOND, 0);
            refresh();
        } else {
            setSelectedDate(date);
        }
    }

    /**
     * Asks for 25 pixels more than the content needs, since RmaJDateChooserDialog trims its width
     * by that much after packing.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width += 25;
        return d;
    }

    public Calendar getSelectedDate() {
        return (Calendar) _selected.clone();
    }

    public void setSelectedDate(Calendar date) {
        // Only the instant is copied, so later changes to the caller's Calendar do not reach the
        // chooser; a null date throws NullPointerException.
        _selected.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    private JButton stepButton(String text, int field, int amount) {
        JButton b = new JButton(text);
        b.setMargin(RmaInsets.insets(2, 4, 2, 4));
        b.addActionListener(e -> {
            // Calendar.add keeps the day within the new month: one month on from 31 March gives 30
            // April.
            _selected.add(field, amount);
            refresh();
        });
        return b;
    }

    private void refresh() {
        // A copy, so setting day 1 leaves the selection alone.
        Calendar first = (Calendar) _selected.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Columns from the first day of the week to day 1: with Monday first and the 1st on a
        // Sunday, (1 - 2 + 7) % 7 = 6, the last column; the + 7 keeps the result from going
        // negative.
        _firstCell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        int daysInMonth = _selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = _selected.get(Calendar.DAY_OF_MONTH);
        _monthLabel.setText(String.format("%tB %<tY", _selected));
        // A button in a ButtonGroup cannot be unselected through setSelected(false), so the group
        // is cleared before the loop selects the day.
        _dayGroup.clearSelection();
        for (int i = 0; i < _days.length; i++) {
            int d = i - _firstCell + 1;
            boolean inMonth = d >= 1 && d <= daysInMonth;
            _days[i].setText(inMonth ? String.valueOf(d) : "");
            _days[i].setVisible(inMonth);
            // Days outside the month fall below 1 or above daysInMonth, so only the cell of the
            // selected day is selected.
            _days[i].setSelected(d == day);
        }
    }
}
