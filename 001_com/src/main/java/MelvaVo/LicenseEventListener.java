package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.BareEvent;
import Viewer.Event.EventCode;
import Viewer.Event.TypedEvent;
import Viewer.Handler.GUIExitHandler;
import Viewer.Util.DataSourceManager;
import Viewer.Util.ExceptionDispatcher;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * LicenseEventListener implements EventListener to allow for the management of Phase Events
 * concerning the licensing process.  LicenseEventListener singleton instance becomes registered
 * as a listener to phase events that occur prior to application closing.
 *
 * @see GuiUtilities.Event.EventListener
 * @see Viewer.Event.TypedEvent
 */
public class LicenseEventListener implements EventListener {
  /**
   * Its fresh source object matches no real event source, and its null type is the predecessor of
   * LICENSE_PRESENT.
   */
  private static final TypedEvent INITIAL_EVENT = new TypedEvent(new Object(), null);

  private static final LicenseEventListener INSTANCE = new LicenseEventListener();

  /**
   * Maps each phase to the phase that must be current before it is accepted. This enforces the
   * order LICENSE_PRESENT, SIGNATURE_VERIFIED, MACHINE_VERIFIED, STATUS_DETERMINED.
   */
  private static final Map PHASE_PREDECESSORS = new HashMap();
  static {
    PHASE_PREDECESSORS.put(EventCode.LICENSE_PRESENT, null);
    PHASE_PREDECESSORS.put(EventCode.SIGNATURE_VERIFIED, EventCode.LICENSE_PRESENT);
    PHASE_PREDECESSORS.put(EventCode.MACHINE_VERIFIED, EventCode.SIGNATURE_VERIFIED);
    PHASE_PREDECESSORS.put(EventCode.STATUS_DETERMINED, EventCode.MACHINE_VERIFIED);
  }

  private TypedEvent currentEvent = INITIAL_EVENT;

  private LicenseEventListener() {
    // Prevent external instantiation of LicenseEventListener
  }

  /* (non-Javadoc)
   * @see GuiUtilities.Event.EventListener#eventReceived(java.util.EventObject)
   */
  @Override
  public void eventReceived(EventObject evt) {
    if (evt instanceof TypedEvent) {
      onPhaseEvent((TypedEvent) evt);

    } else if (evt instanceof BareEvent) {
      onShutdownEvent((BareEvent) evt);
    }
  }

  private void onShutdownEvent(BareEvent event) {
    // Exit immediately if the license evaluation has not reached its final phase
    if (DataSourceManager.getInstance().isActive() && !isFinalPhase()) {
      GUIExitHandler.exitNow();
    }

    // The listener is no longer needed once this event has been handled
    unregister();
  }

  private void onPhaseEvent(TypedEvent event) {
    // No need to continue with event processing if final phase has been reached
    if (isFinalPhase()) {
      return;
    }

    // Any event coming in completely outside the context of the current phase's scope should reset
    // the current phase to the initial phase
    if (currentEvent.getSource() != event.getSource()) {
      currentEvent = INITIAL_EVENT;
    }

    // Only allow events occurring after the current phase
    EventCode predecessor = (EventCode) PHASE_PREDECESSORS.get(event.getEventType());
    // An event whose predecessor is not the current phase is ignored, so skipped or repeated
    // phases cannot advance the chain.
    if (currentEvent.getEventType() == predecessor) {
      currentEvent = event;
    }
  }

  private boolean isFinalPhase() {
    EventCode type = currentEvent.getEventType();
    // Once this phase is reached, later phase events are ignored until unregister.
    return (type == EventCode.STATUS_DETERMINED);
  }

  /**
   * Registers the LicenseEventListener to listen to phase and shutdown events.
   */
  public static void register() {
    ExceptionDispatcher.getInstance().addListener(TypedEvent.class, INSTANCE);
    ExceptionDispatcher.getInstance().addListener(BareEvent.class, INSTANCE);
  }

  /**
   * Unregisters the LicenseEventListener from listening to phase and shutdown events.
   */
  public static void unregister() {
    ExceptionDispatcher.getInstance().removeListener(TypedEvent.class, INSTANCE);
    ExceptionDispatcher.getInstance().removeListener(BareEvent.class, INSTANCE);
  }
}
