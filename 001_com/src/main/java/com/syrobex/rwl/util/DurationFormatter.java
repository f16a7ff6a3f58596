/*
 * Turns a millisecond duration into short text such as "1 d 2 h 3 min", "4 h", "45 min" or "< 1
 * min". It reads the total days, total hours and total minutes separately through
 * DurationFormatUtils, then subtracts the larger units to get the hours and minutes left over.
 * appendValueNotZero drops a zero minute part, and the final strip removes the trailing space that
 * leaves.
 */
package com.syrobex.rwl.util;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DurationFormatUtils;

public final class DurationFormatter
{
    public static String format(long turnaroundTimeInMilliseconds)
    {
    	int totalDays = Integer.parseInt(DurationFormatUtils.formatDuration(turnaroundTimeInMilliseconds, "d"));
    	int totalMinutes = Integer.parseInt(DurationFormatUtils.formatDuration(turnaroundTimeInMilliseconds, "m"));
    	int totalHours = Integer.parseInt(DurationFormatUtils.formatDuration(turnaroundTimeInMilliseconds, "H"));

    	int remainingDays = Math.abs(totalDays);
    	int remainingMinutes = Math.abs(totalMinutes);
    	// For 93,780,000 ms the totals are 1 day, 26 hours and 1563 minutes. The hours left are 26
    	// - 24 = 2, and the minutes left are 1563 - 120 - 1440 = 3.
    	int remainingHours = Math.abs(totalHours) - (remainingDays * 24);
    	remainingMinutes -= (remainingHours * 60);
    	remainingMinutes -= (remainingDays * 24 * 60);
    	
    	String formattedDuration;
    	if (remainingDays > 0)
    	{
    		if(remainingHours > 0)
    		{
    			formattedDuration = totalDays + " d " + remainingHours + " h " + appendValueNotZero(remainingMinutes," min");
    		}
    		else if(remainingMinutes > 0)
    		{
    			formattedDuration = totalDays + " d " + remainingHours + " h " + remainingMinutes + " min";
    		}
    		else
    		{
    			formattedDuration = totalDays + " d";
    		}
    	}
    	else
    	{
    		if(remainingHours > 0) 
    		{
    			 formattedDuration = totalHours + " h " + appendValueNotZero(remainingMinutes, " min");
    		}
    		else if (turnaroundTimeInMilliseconds < 0 && remainingMinutes == 0)
    		{
    			formattedDuration = "-1 min";
    		}
    		else if (remainingMinutes > 0)
    		{
    			formattedDuration = totalMinutes + " min";
    		}
    		else
    		{
    			formattedDuration = "< 1 min";
    		}
    	}
    	
    	return StringUtils.strip(formattedDuration);
    }
    
    private static String appendValueNotZero(int value, String string)
    {	
    	if (value > 0)
    	{
    		return value + string;
    	}
    	
    	return "";
    }
}
