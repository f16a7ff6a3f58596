/*
 * Label-registry callback that notifies the renderer's current refresh listener, read at call time
 * so a later addRefreshListener still takes effect.
 */
package com.syrobex.viewer.thumbnails;

class ThumbnailEventForwarder implements ChangeCallback {

    final ThumbnailRenderer owner;

    ThumbnailEventForwarder(ThumbnailRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.listener.onChange();
    }

}
