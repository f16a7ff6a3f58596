/*
 * Builds a predicate for a ProfilingKey that rejects any event whose string form contains
 * "RepaintManager", so those repaint events are kept out of that key's log.
 */
package GuiUtilities.Event.Profiling;

import com.google.common.base.Predicate;

import java.awt.AWTEvent;

public class RepaintProfiling
{
	public static Predicate<AWTEvent> createExcludeRepaintPredicate()
	{
		return new Predicate<AWTEvent>()
		{
			@Override
			public boolean apply(AWTEvent input)
			{
				return !isRepaintEvent(input);
			}
		};
	}

	static boolean isRepaintEvent(AWTEvent input)
	{
		return input.toString().indexOf("RepaintManager") != -1;
	}
}
