/*
 * Builds a date picker panel from a month combo box and a year chooser above a day grid, and keeps
 * the day grid's year and month in step with them. The combo box drives the day grid through its
 * listener, and the year chooser is handed the day grid. setCalendar pushes a date into all three,
 * and getCalendar reads them back into a new Calendar.
 */
package GuiUtilities.JCalendar.Calendar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A date chooser: the month and year above the days of that month.
 */
public class JCalendar extends JPanel
{
    private final JComboBox monthChooser;
    private final JYearChooser yearChooser = new JYearChooser();
    private final JDayChooser dayChooser;

    /**
     * @param firstDayOfWeek the Calendar weekday that starts each week, such as Calendar.MONDAY
     */
    public JCalendar(int firstDayOfWeek)
    {
        super(new BorderLayout());
        dayChooser = new JDayChooser(firstDayOfWeek);
        String[] months = new String[12];
        // getMonths can hold a thirteenth entry, so only the first twelve are kept. Combo index 0
        // to 11 then matches Calendar.MONTH.
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, months, 0, 12);
        monthChooser = new JComboBox(months);
        monthChooser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dayChooser.setMonth(monthChooser.getSelectedIndex());
            }
        });
        yearChooser.setDayChooser(dayChooser);

        JPanel top = new JPanel(new BorderLayout());
        top.add(monthChooser, BorderLayout.CENTER);
        top.add(yearChooser, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(dayChooser, BorderLayout.CENTER);
        setCalendar(Calendar.getInstance());
    }

    public void setCalendar(Calendar calendar)
    {
        // Year and month reach the day grid before the day, so the day is clamped against the
        // target month. Setting 31 first while April is shown would clamp it to 30, and 30 would
        // stay after switching to January.
        yearChooser.setYear(calendar.get(Calendar.YEAR));
        dayChooser.setYear(calendar.get(Calendar.YEAR));
        monthChooser.setSelectedIndex(calendar.get(Calendar.MONTH));
        dayChooser.setMonth(calendar.get(Calendar.MONTH));
        dayChooser.setDay(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The chosen day, at midnight.
     */
    public Calendar getCalendar()
    {
        Calendar calendar = Calendar.getInstance();
        // Clearing removes every field, including the current time of day, before the three date
        // fields are set.
        calendar.clear();
        calendar.set(yearChooser.getYear(), monthChooser.getSelectedIndex(), dayChooser.getDay());
        return calendar;
    }
}
