/*
 * Callbacks around each AWT event dispatch: before it, on success or failure, and at the end.
 */
package GuiUtilities.Event;

import java.awt.AWTEvent;

public interface EventQueueInterceptor
{
  void beforeDispatch(AWTEvent event);

  void dispatchSucceeded(AWTEvent event, boolean topLevelEvent);

  void dispatchFailed(AWTEvent event, Throwable exception);

  void dispatchEnded(AWTEvent event);
}
