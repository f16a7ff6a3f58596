package GuiUtilities.Event;

import java.util.EventObject;

/**
 * An event dispatcher that incoming events get forwarded
 * to for rebroadcast.
 * This allows event aggregation patterns in complex
 * object graphs.
 */
public class RebroadcastDispatcher extends EventDispatcher implements EventListener
{
  /**
   * Rebroadcasts received events.
   */
  @Override
  public void eventReceived(EventObject event)
  {
    // Goes back through the shared work queue, so it is delivered after the current event
    // finishes, not nested inside it.
    fireEvent(event);
  }
}
