package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/**
 * {@link EventListener} that will forward its notifications into the enabled state of the given action.
 */
class ViewChangeListener implements EventListener {
    /**
     * Receives every enabled-state change worked out from view events.
     */
    final ToggleActionExtender extender;

    ViewChangeListener(ToggleActionExtender extender) {
        this.extender = extender;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The cast assumes the listener is registered only for ImageViewHashEvent.
        ImageView selectedView = ((ImageViewHashEvent) event).getImageView();
        extender.setEnabled(extender.isViewUsable(selectedView));
    }
}
