/*
 * Shows one month as a 7 by 7 grid: a row of weekday names starting at the chosen first weekday,
 * then 42 day buttons of which only those falling in the month are visible. Every setter
 * recomputes the grid through updateDays, which also clamps the chosen day to the month length.
 * Clicking a button goes through setDay, which fires the "day" change.
 */
package GuiUtilities.JCalendar.Calendar;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The days of one month as a grid of buttons under the weekday names; a "day" property change is
 * fired when a day is chosen.
 */
public class JDayChooser extends JPanel
{
    private final int firstDayOfWeek;
    /**
     * Six rows of seven are needed because a 31-day month starting in the last column fills 6 + 31
     * = 37 cells.
     */
    private final JButton[] dayButtons = new JButton[42];
    private int year;
    private int month;
    private int day;

    /**
     * @param firstDayOfWeek the Calendar weekday that starts each row, such as Calendar.MONDAY
     */
    public JDayChooser(int firstDayOfWeek)
    {
        super(new GridLayout(7, 7));
        this.firstDayOfWeek = firstDayOfWeek;
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);

        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++)
        {
            // getShortWeekdays is indexed by the Calendar constants 1 to 7, so the index wraps
            // from the first weekday. With MONDAY (2) and i = 6 it gives (1 + 6) % 7 + 1 = 1,
            // SUNDAY.
            add(new JLabel(names[(firstDayOfWeek - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        for (int i = 0; i < dayButtons.length; i++)
        {
            final JButton button = new JButton();
            button.setMargin(new java.awt.Insets(0, 0, 0, 0));
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setDay(Integer.parseInt(button.getText()));
                }
            });
            dayButtons[i] = button;
            add(button);
        }
        updateDays();
    }

    private void updateDays()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Number of leading hidden buttons; adding 7 keeps it non-negative. With a MONDAY start, a
        // month beginning on Wednesday (4) gives 2, and one beginning on Sunday (1) gives (1 - 2 +
        // 7) % 7 = 6.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day valid when the month gets shorter, so 31 becomes 30 on moving to
        // April.
        day = Math.min(day, daysInMonth);
        for (int i = 0; i < dayButtons.length; i++)
        {
            int dayOfMonth = i - offset + 1;
            boolean inMonth = dayOfMonth >= 1 && dayOfMonth <= daysInMonth;
            dayButtons[i].setVisible(inMonth);
            dayButtons[i].setText(inMonth ? String.valueOf(dayOfMonth) : "");
            // Only the chosen day is red; null clears the colour set by an earlier update.
            dayButtons[i].setForeground(dayOfMonth == day ? Color.RED : null);
        }
    }

    public void setYear(int year)
    {
        this.year = year;
        updateDays();
    }

    public void setMonth(int month)
    {
        this.month = month;
        updateDays();
    }

    public void setDay(int day)
    {
        int oldDay = this.day;
        this.day = day;
        updateDays();
        // Fired after updateDays, so listeners see the clamped day. Component.firePropertyChange
        // sends nothing when old and new are equal.
        firePropertyChange("day", oldDay, this.day);
    }

    public int getDay()
    {
        return day;
    }
}
