/*
 * Runnable that reapplies the owner's hover or selection border when run, so a temporary border
 * flash can end by restoring the resting border.
 */
package com.syrobex.viewer.thumbnails;

class BorderRefreshTask implements Runnable {

    final ImageThumbnailHolder owner;

    BorderRefreshTask(ImageThumbnailHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshBorder();
    }

}
