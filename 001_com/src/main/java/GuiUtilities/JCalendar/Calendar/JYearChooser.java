/*
 * Spin field limited to the YEAR range of the default Calendar and starting at the current year.
 * Every value change goes through the overridden three-argument setValue. That method records the
 * year, pushes it to an attached JDayChooser and fires a "year" property change carrying the old
 * and new values.
 */
package GuiUtilities.JCalendar.Calendar;

import GuiUtilities.JCalendar.Components.JSpinField;

import java.util.Calendar;

import javax.swing.JFrame;

/**
 * A spin field for choosing a year.
 */
public class JYearChooser extends JSpinField
{
    private JDayChooser dayChooser;
    private int year;

    public JYearChooser()
    {
        super();

        Calendar cal = Calendar.getInstance();
        // Because dayChooser is still null during the setValue below, the initial year is not
        // pushed anywhere.
        dayChooser = null;

        setMinimum(cal.getMinimum(Calendar.YEAR));
        setMaximum(cal.getMaximum(Calendar.YEAR));

        setValue(cal.get(Calendar.YEAR));
    }

    protected void setValue(int newValue, boolean sort, boolean notify)
    {
        // The old year is saved before the overwrite so the property change can report it;
        // Component does not fire an int change when old and new are equal.
        int oldYear = year;
        year = newValue;
        super.setValue(newValue, sort, notify);

        if (dayChooser != null) dayChooser.setYear(newValue);

        firePropertyChange("year", oldYear, year);
    }

    public void setYear(int newValue)
    {
        super.setValue(newValue);
    }

    public int getYear()
    {
        return year;
    }

    public void setDayChooser(JDayChooser dayChooser)
    {
        this.dayChooser = dayChooser;
    }

    public static void main(String args[])
    {
        JFrame f = new JFrame("JYearChooser");
        f.getContentPane().add(new JYearChooser());
        f.pack();
        f.setVisible(true);
    }
}
