/*
 * Refresh listener that does nothing; it serves as the default until a real listener is added.
 */
package com.syrobex.viewer.thumbnails;

final class NoOpThumbnailListener implements ThumbnailRefreshListener {

    @Override
    public void onChange() {
    }

}
