package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageQualityEvent;

import java.util.EventObject;

/**
 * Passes the image quality events of the frame's own series on to its load manager, which keeps
 * the images still below their requested quality.
 */
class ImageQualityListener implements EventListener {
    final LoadLifetimeManager manager;

    ImageQualityListener(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void eventReceived(EventObject event) {
        final ImageQualityEvent qualityEvent = (ImageQualityEvent) event;
        // Events of series this frame does not hold are ignored.
        if (!manager.frame.getStackingSession().hasItem(qualityEvent.getSeriesUid())) {
            return;
        }
        manager.updateImageQuality(qualityEvent);
    }
}
