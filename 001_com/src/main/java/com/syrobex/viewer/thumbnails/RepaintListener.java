/*
 * Refresh listener that repaints the holder's panel whenever the painted thumbnail reports a
 * change, such as a newly loaded image.
 */
package com.syrobex.viewer.thumbnails;

class RepaintListener implements ThumbnailRefreshListener {

    final ImageThumbnailHolder view;

    RepaintListener(ImageThumbnailHolder view) {
        this.view = view;
    }

    @Override
    public void onChange() {
        view.getComponent().repaint();
    }

}
