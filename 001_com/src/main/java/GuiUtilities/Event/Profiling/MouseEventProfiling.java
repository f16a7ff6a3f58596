/*
 * Supplies the event description extractor that the profiling interceptor uses for mouse events.
 * It matches any MouseEvent and builds a text from three parts: the event's own string, a
 * description of the source window with its position, size and title, and the component under the
 * mouse point when one can be found. That component is found by reflectively calling Container's
 * non-public getMouseEventTarget with the event coordinates. Any failure in that call only logs a
 * warning and leaves the component part out.
 */
package GuiUtilities.Event.Profiling;

import GuiUtilities.Event.Profiling.ProfilingEventQueueInterceptor.EventDescriptionExtractor;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class MouseEventProfiling
{
	public static EventDescriptionExtractor createDescriptionExtractor()
	{
		return new EventDescriptionExtractor()
		{
			@Override
			public boolean matches(AWTEvent event)
			{
				return event instanceof MouseEvent;
			}

			@Override
			public String extractDescription(AWTEvent event)
			{
				MouseEvent mouseEvent = (MouseEvent) event;
				String windowID = " on window " + getWindowDescription(event);

				Component component = getMouseEventTargetComponent(mouseEvent);
				// The component part is empty when no target was found, for example when the
				// source is not a Window or the reflective call failed.
				String componentDescription = component == null ? "" : " on component " + component.toString();
				return mouseEvent.toString() + windowID + componentDescription;
			}

			private String getWindowDescription(AWTEvent event)
			{
				final Window window = getWindow(event);
				if (window == null)
				{
					return "unknown window";
				}
				String windowDimensionString = getWindowDimensionString(window);
				String windowTitle = window.toString();
				// Frames and dialogs are described by their title; any other window keeps its
				// toString text as the title.
				if (window instanceof JFrame)
				{
					windowTitle = ((JFrame) window).getTitle();
				}
				else if (window instanceof JDialog)
				{
					windowTitle = ((JDialog) window).getTitle();
				}
				return windowDimensionString + ", title: \"" + windowTitle + "\"";
			}

			private String getWindowDimensionString(Window window)
			{
				return "[x=" + window.getX() + ",y=" + window.getY() + "], size " + "[" + window.getWidth() + "x" + window.getHeight() + "]";
			}

			private Window getWindow(AWTEvent event)
			{
				Object source = event.getSource();
				if (source == null)
				{
					return null;
				}
				// An event whose source is a component inside a window returns null here, so the
				// description falls back to "unknown window" with no component part.
				if (!(source instanceof Window))
				{
					return null;
				}
				return (Window) source;
			}

			private Component getMouseEventTargetComponent(MouseEvent event)
			{
				Window window = getWindow(event);
				if (window == null)
				{
					return null;
				}

				try
				{
					return getMouseEventTarget(event, window);
				}
				catch (Exception e)
				{
					DebugUtilities.printWarning("EventQueueProfiling: Unable to parse mouse event (" + e.getMessage() + ")");
				}
				return null;
			}

			private Component getMouseEventTarget(MouseEvent event, Window window) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
			{
				// Depends on Container declaring a non-public getMouseEventTarget(int, int,
				// boolean). If it is absent or throws, the exception reaches the catch in
				// getMouseEventTargetComponent. The coordinates are relative to the source, which
				// here is the window itself.
				return (Component) ReflectionUtils.invokePrivateMethod(Container.class, window, "getMouseEventTarget",
					new Class<?>[] { int.class, int.class, boolean.class }, event.getX(), event.getY(), true);
			}
		};
	}
}
