/*
 * Supplies an extractor that recognizes InvocationEvents posted by a Swing Timer and describes
 * them by the timer's action listeners. Both matching and extraction depend on non-public JDK
 * classes reached by name and reflection. Any failure during extraction is logged and turned into
 * an error text instead of being thrown.
 */
package GuiUtilities.Event.Profiling;

import GuiUtilities.Event.Profiling.ProfilingEventQueueInterceptor.EventDescriptionExtractor;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.awt.AWTEvent;
import java.awt.event.InvocationEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.Timer;

public class SwingTimerProfiling
{
	static String SWING_TIMER_RUNNABLE_CLASS_NAME = "javax.swing.Timer$DoPostEvent";

	public static EventDescriptionExtractor createDescriptionExtractor()
	{
		return new EventDescriptionExtractor()
		{
			@Override
			public boolean matches(AWTEvent event)
			{
				if (!(event instanceof InvocationEvent))
				{
					return false;
				}
				// Timer$DoPostEvent is package private, so the event is matched by its string form.
				return event.toString().indexOf(SWING_TIMER_RUNNABLE_CLASS_NAME) != -1;
			}

			@Override
			public String extractDescription(AWTEvent event)
			{
				try
				{
					InvocationEvent invocationEvent = (InvocationEvent) event;
					// getDeclaredField looks only at the event's runtime class, so a subclass of
					// InvocationEvent throws NoSuchFieldException here and ends in the catch.
					Field runnableField = invocationEvent.getClass().getDeclaredField("runnable");
					runnableField.setAccessible(true);
					Runnable runnable = (Runnable) runnableField.get(invocationEvent);

					// getTimer is looked up on the Timer$DoPostEvent class loaded by name and then
					// invoked on the runnable taken from the event.
					Method getTimerMethod = ReflectionUtils.findMethod(Class.forName(SWING_TIMER_RUNNABLE_CLASS_NAME), "getTimer", new Class<?>[0]);
					getTimerMethod.setAccessible(true);
					Timer timer = (Timer) getTimerMethod.invoke(runnable);

					return Timer.class.getName() + " with actionListeners: " + Arrays.toString(timer.getActionListeners());
				}
				catch (Exception e)
				{
					DebugUtilities.printWarning("EventQueueProfiling: Unable to parse timer event (" + e.toString() + ")");
					// The fallback text still includes the event's own string, so the log line
					// keeps some detail.
					return "Error: unable to extract event details for " + event;
				}
			}
		};
	}
}
