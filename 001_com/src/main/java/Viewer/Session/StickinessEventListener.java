/*
 * Reacts to image-view events for an ImageStickinessController. Under active image stickiness, an
 * ImageViewEvent from the sticky image resets the selection. An ImageViewHashEvent resets it when
 * the source no longer matches the sticky set or sits in a multi-image layout.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

class StickinessEventListener implements EventListener {
    final ImageStickinessController owner;

    StickinessEventListener(ImageStickinessController owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The source is cast before the type checks, so any event this listener receives must come
        // from an ImageView.
        ImageView eventSource = (ImageView) event.getSource();
        if (event instanceof ImageViewEvent) {
            if (owner.isActive() && owner.isImageStickiness() && eventSource == owner.stickyImage) {
                owner.resetSelection();
            }
        } else if (event instanceof ImageViewHashEvent) {
            if (!owner.matchesSticky(eventSource) || !eventSource.getContext().getLayoutModel().isSingleLayout()) {
                owner.resetSelection();
            }
        }
    }
}
