/*
 * Handles stacking-session events only for views the sync controller has a presenter for; events
 * for other views are ignored. At the start of a session it pauses the view if it is playing. At
 * the end it sets playing to true when the presenter reports isReversed.
 */
package MelvaVo;

import Viewer.Event.StackingSessionEvent;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class CineStackingSessionListener implements EventListener
{
    final CineSyncController controller;
    
    CineStackingSessionListener(final CineSyncController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public void eventReceived(final EventObject eventObject) {
        // The cast is unconditional, so this listener must only receive StackingSessionEvent
        // objects.
        final StackingSessionEvent stackingSessionEvent = (StackingSessionEvent)eventObject;
        final CineViewPresenter cineController2 = this.controller.viewPresenters.get(stackingSessionEvent.getImageView());
        if (cineController2 == null) {
            return;
        }
        if (stackingSessionEvent.isNewSession()) {
            if (cineController2.isPlaying()) {
                cineController2.pause();
            }
        }
        else if (cineController2.isReversed()) {
            cineController2.setPlaying(true);
        }
    }
}
