/*
 * Decides whether a received event should be acted on.
 */
package GuiUtilities.Event;

import java.util.EventObject;

public interface EventFilter
{
  boolean acceptEvent(EventObject event);
}
