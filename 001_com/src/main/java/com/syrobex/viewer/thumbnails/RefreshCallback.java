/*
 * Reload listener that answers every reload by calling its manager's notifyChanged, which
 * republishes the thumbnail list.
 */
package com.syrobex.viewer.thumbnails;

class RefreshCallback implements ReloadListener {

    RefreshCallback(ThumbnailManager inStudyGroupPanel) {
        this.owner = inStudyGroupPanel;
    }

    final ThumbnailManager owner;

    @Override
    public void onReload() {
        owner.notifyChanged();
    }
}
