/*
 * Callback through which a dispatcher delivers each fired event.
 */
package GuiUtilities.Event;

import java.util.EventObject;

public interface EventListener
{
  void eventReceived(EventObject event);
}
