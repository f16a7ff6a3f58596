/*
 * Forwards stacking steps from ThumbnailStackingHandler to the holder's painter.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Preconditions;

class ThumbnailIndexForwarder implements StackListener {

    final ImageThumbnailHolder view;

    ThumbnailIndexForwarder(ImageThumbnailHolder view) {
        this.view = view;
    }

    @Override
    public void onStep(int direction) {
        // A zero step throws IllegalArgumentException; any other value is passed on unchanged as
        // the new size.
        Preconditions.checkArgument(direction != 0);
        final int newSetting = direction;
        view.thumbnail.setThumbnailSize(newSetting);
    }

}
