/*
 * A date-range picker panel: a combo box of presets sits above a "From" and a "To" date picker.
 * Choosing a preset runs updateDates, which copies that preset's range into both pickers. Editing
 * either picker by hand moves the combo box to "Custom Range", or to "All Dates" when both pickers
 * are blank. The Custom preset has no range of its own, so choosing it leaves the typed dates in
 * place. Both pickers report validity through one aggregator built around the listener given to
 * the constructor.
 */
package GuiUtilities.Util;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SearchDatePicker extends JPanel
{
    /**
     * Each preset pairs the text shown in the combo box (toString) with a getDateRange that
     * computes a {from, to} pair when it is called. A null entry means that side has no bound, and
     * a null array means the preset supplies no dates.
     */
    public static abstract class DateComboBoxEnum
    {
        private final String mUiText;

        DateComboBoxEnum(final String uiText)
        {
            mUiText = uiText;
        }

        public abstract Date[] getDateRange();

        public String toString()
        {
            return mUiText;
        }
    }

    public static final DateComboBoxEnum ALL_DATES = new DateComboBoxEnum("All Dates")
    {
        public Date[] getDateRange()
        {
            // Two null bounds: updateDates clears both pickers, and setDates matches this preset
            // when it is given two nulls.
            return new Date[] { null, null };
        }
    };

    public static final DateComboBoxEnum TODAY = new DateComboBoxEnum("Today")
    {
        public Date[] getDateRange()
        {
            // Zero days back, so both entries are the current instant.
            return calculatePastRange(Calendar.getInstance(), 0);
        }
    };

    public static final DateComboBoxEnum YESTERDAY = new DateComboBoxEnum("Yesterday")
    {
        public Date[] getDateRange()
        {
            return calculateYesterdayDateRange(Calendar.getInstance());
        }
    };

    public static final DateComboBoxEnum LAST_2_DAYS = new DateComboBoxEnum("Last 48 hours")
    {
        public Date[] getDateRange()
        {
            // One day back, so from is the same time of day on the previous calendar day and to is
            // now.
            return calculatePastRange(Calendar.getInstance(), 1);
        }
    };

    public static final DateComboBoxEnum LAST_WEEK = new DateComboBoxEnum("Last 7 Days")
    {
        public Date[] getDateRange()
        {
            // For example, at 15:00 on the 10th, from is 15:00 on the 4th and to is the current
            // instant.
            return calculatePastRange(Calendar.getInstance(), 6);
        }
    };

    public static final DateComboBoxEnum LAST_MONTH = new DateComboBoxEnum("Last 31 Days")
    {
        public Date[] getDateRange()
        {
            return calculatePastRange(Calendar.getInstance(), 30);
        }
    };

    private static final DateComboBoxEnum CUSTOM = new DateComboBoxEnum("Custom Range")
    {
        public Date[] getDateRange()
        {
            // A null range makes updateDates leave the pickers alone and makes setDates skip this
            // preset when it looks for a match.
            return null;
        }
    };

	private JLabel mFromLabel;
	private JLabel mToLabel;
    SimpleDatePickerPanel mFromDatePicker;
    SimpleDatePickerPanel mToDatePicker;
    private JComboBox mPresets;

    /**
     * Holds the seven presets in a fixed order. The combo box is filled in this order and setDates
     * scans it in this order.
     */
    private final List mDateEnumList;
    private final ValidityChangeAggregator mValidityChangeAggregator;

    /**
     * The given calendar is first moved to midnight, so both entries are the same instant:
     * 00:00:00.000 on the previous day.
     */
    static Date[] calculateYesterdayDateRange(Calendar currentDate)
    {
        setTimeToMidnight(currentDate);
        Date yesterdayDate = substractDays(currentDate, 1);
        return new Date[] { yesterdayDate, yesterdayDate };
    }

    /**
     * currentDate is not changed here, because substractDays works on its own copy.
     */
    static Date[] calculatePastRange(Calendar currentDate, int nbrOfDaysBack)
    {
        Date fromDate = substractDays(currentDate, nbrOfDaysBack);
        Date now = currentDate.getTime();
        return new Date[] { fromDate, now };
    }

    public SearchDatePicker(ValidityChangeListener validityChangeListener)
    {	
        mValidityChangeAggregator = new ValidityChangeAggregator(validityChangeListener);
        mDateEnumList = Collections.unmodifiableList(Arrays.asList(new DateComboBoxEnum[] {ALL_DATES, TODAY, YESTERDAY, 
                LAST_2_DAYS, LAST_WEEK, LAST_MONTH, CUSTOM}));

        guiInit();    	
    }

    public Date[] getDates()
    {
        Date fromDate = mFromDatePicker.getDate();
        Date toDate = mToDatePicker.getDate();
        
        // A null on either side skips the ordering check. When from is after to, the pickers swap
        // their dates and the recursive call reads them back, so the returned pair is what the
        // pickers now show.
        if (fromDate != null && toDate != null && fromDate.getTime() > toDate.getTime())
        {
            mFromDatePicker.setDate(toDate);
            mToDatePicker.setDate(fromDate);
            return getDates();
        }
        return new Date[] {fromDate, toDate};
    }

    public void setDate(final DateComboBoxEnum dateEnum)
    {
        // Only the seven presets in mDateEnumList are accepted. Selecting one fires the item
        // listener, which fills the pickers through updateDates.
        if (mDateEnumList.contains(dateEnum))
        {
            mPresets.setSelectedItem(dateEnum);
        }
        else
        {
            throw new IllegalStateException("DateComboBoxEnum \"" + dateEnum + 
                                            "\" was not found in the list of enums known by this object.");
        }
    }

    public void setDates(Date fromDate, Date toDate)
    {
        for (Iterator itr = mDateEnumList.iterator(); itr.hasNext();)
        {
            DateComboBoxEnum dateEnum = (DateComboBoxEnum) itr.next();
            Date[] dateRange = dateEnum.getDateRange();
            
            // The first preset whose freshly computed range equals the arguments wins. Presets
            // tied to the current instant match only at that same millisecond, while All Dates
            // matches (null, null) and Yesterday matches two identical previous-day midnights.
            if (dateRange != null && 
                (   datesEquals(fromDate, dateRange[0]) && datesEquals(toDate, dateRange[1])))
            {
                setDate(dateEnum);
                return;
            }
        }
        // Custom has no range, so the pickers are set by hand afterwards. If they were not, they
        // would keep their old dates.
        setDate(CUSTOM);
        mFromDatePicker.setDate(fromDate);
        mToDatePicker.setDate(toDate);
    }
    
    /** Returns true if both dates are identical. Null is accepted on both parameters. */
    private static boolean datesEquals(Date d0, Date d1)
    {
        // Two nulls count as equal, but a null paired with a date does not.
        if (d0 == null || d1 == null)
            return d0 == d1;
        return d0.equals(d1);
    }

    private void guiInit()
    {
    	// When the gui is modified a CUSTOM date is selected, except when there are not dates
        SimpleDatePickerPanel.GuiModificationListener guiModListener = new SimpleDatePickerPanel.GuiModificationListener()
        {
            // Both pickers share this one listener, so an edit on either side re-evaluates the
            // preset.
            public void guiModified()
            {
                if (StringCheck.isStringBlank(mFromDatePicker.getDateString()) && 
                    StringCheck.isStringBlank(mToDatePicker.getDateString()))
                {
                    setPresetsToAllDates();
                }
                else
                {
                    setPresetsToCustom();
                }
            }
        };

        mFromDatePicker = createSimpleDatePickerPanel(false);
        mFromDatePicker.setGuiModificationListener(guiModListener);
        mToDatePicker = createSimpleDatePickerPanel(true);
        mToDatePicker.setGuiModificationListener(guiModListener);

        // The first item, All Dates, starts out selected. The updateDates call at the end of
        // guiInit therefore starts both pickers empty.
        mPresets = new JComboBox(mDateEnumList.toArray());

        mPresets.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent evt)
                {
                    // A selection change also fires a DESELECTED event for the old item. Reacting
                    // only to SELECTED runs updateDates once per change.
                    if (evt.getStateChange() != ItemEvent.SELECTED)
                        return;
                    updateDates();
                }
            });
        
        // Setup the layout
    	this.setLayout(new GridBagLayout());
    	
    	// This builder is reused and changed in place for every component below, so each setter
    	// call also carries into later constraints.
    	GridBagBuilder constraints = new GridBagBuilder()
            .setInsets(5,5,5,5)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
    	
        // Add the preset quick combobox            
    	this.add(mPresets, constraints.setLocation(0, 0).setSize(2, 1).getConstraints());
    	
        // Add the from text component
        mFromLabel = new JLabel("From");
        mFromLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.add(mFromLabel, 
                            constraints.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).getConstraints());
    	// Add the from date chooser            
        this.add(mFromDatePicker, 
                            constraints.setLocation(1, 1).setInsets(5, 5, 5, 3).getConstraints());
    	
        // Add the to text component
        mToLabel = new JLabel("To");
        mToLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.add(mToLabel, 
                            constraints.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).getConstraints());
    	// Add the to date chooser            
        this.add(mToDatePicker, 
                            constraints.setLocation(1, 2).setInsets(5, 5, 5, 3).getConstraints());
    	        
        // Add the filler            
    	this.add(Box.createGlue(), 
                            constraints.setLocation(0, 3).setSize(2, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
    	
    	// Update the dates
    	updateDates();
    }

    /**
     * Every picker gets the same mValidityChangeAggregator, so validity changes from both sides go
     * to one place.
     */
    public SimpleDatePickerPanel createSimpleDatePickerPanel(boolean isEndDate)
    {
        return new SimpleDatePickerPanel("", isEndDate, mValidityChangeAggregator);
    }

    final void setPresetsToAllDates()
    {
        mPresets.setSelectedItem(ALL_DATES);
    }
    
    final void setPresetsToCustom()
    {
    	mPresets.setSelectedItem(CUSTOM);
    }
    
    final void updateDates()
    {
    	// For Custom the range is null, so whatever the user typed stays in the pickers.
    	Date[] dateRange = ((DateComboBoxEnum) mPresets.getSelectedItem()).getDateRange();
    	if (dateRange == null)
    		return;
        mFromDatePicker.setDate(dateRange[0]);
        mToDatePicker.setDate(dateRange[1]);
    }

    private static Date setTimeToMidnight(Calendar midnight)
    {
        // HOUR is the 12-hour field. Together with AM_PM set to AM below, it gives hour of day 0.
        midnight.set(Calendar.HOUR, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.set(Calendar.AM_PM, Calendar.AM);

        return midnight.getTime();
    }

    private static Date substractDays(Calendar currentDate, int nbrOfDays)
    {
        // Works on a fresh calendar, so the caller's calendar keeps its time.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(currentDate.getTime());

        // Adding a negative DATE rolls over month and year boundaries; for example, one day before
        // the 1st of March is the last day of February.
        fromCalendar.add(Calendar.DATE, -nbrOfDays);
        Date fromDate = fromCalendar.getTime();

        return fromDate;
    }
}
