/*
 * Handles uncaught exceptions from the profiling event queue by passing the event and the
 * Throwable t to SessionExceptionHandler under a fixed message.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionExceptionHandler;

import GuiUtilities.Event.ExceptionHandler;

import java.util.EventObject;

final class EventQueueExceptionHandler implements ExceptionHandler
{
    @Override
    public void handleException(final EventObject event, final String threadName, final Throwable t, final Exception ex)
    {
        SessionExceptionHandler.notifyException(event, "Uncaught exception in event queue", t);
    }
}
