/*
 * Passes provider image-ready notifications on to a ThumbnailRenderer's refresh listener, but only
 * those for that renderer's own key.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.thumbnails.provider.ImageListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

class DescriptorChangeHandler implements ImageListener {

    final ThumbnailRenderer owner;

    DescriptorChangeHandler(ThumbnailRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onImageReady(ThumbnailKey imageKey) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Notifications about other thumbnails' keys are ignored, so only the renderer whose key
        // matches asks for a repaint.
        if (!imageKey.equals(owner.thumbnailId)) {
            return;
        }
        owner.listener.onChange();
    }

}
