/*
 * Receives failures from event listeners, together with the stack captured where the event was
 * fired.
 */
package GuiUtilities.Event;

import com.google.common.base.Throwables;

import java.util.EventObject;

public interface ExceptionHandler
{
  /**
   * Rethrows unchecked exceptions and errors, which ends delivery of that event to its remaining
   * listeners. Checked exceptions are dropped.
   */
  ExceptionHandler THROWING_HANDLER = new ExceptionHandler()
  {
    @Override
    public void handleException(EventObject event, String message, Throwable e, Exception stackTrace)
    {
      Throwables.propagateIfPossible(e);
    }
  };

  void handleException(EventObject event, String message, Throwable e, Exception stackTrace);
}
