/*
 * Records SOP instance UIDs from storage events into the owning updater's set, so cacheHeader
 * skips the database update for instances already stored. Events for other series, or arriving
 * after the dataset is disposed, are ignored.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.util.EventObject;

class StoreEventListener implements EventListener {

    final ImageCacheUpdater owner;

    StoreEventListener(ImageCacheUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject eventObject) {
        if (eventObject instanceof SopInstanceEvent) {
            SopInstanceEvent event = (SopInstanceEvent) eventObject;
            if (!owner.series.isDisposed() && owner.series.getSeriesHeader().getSeriesInstanceUid().equals(event.getSeriesInstanceUid())) {
                owner.storedInstanceUids.add(event.getSopInstanceUid());
            }
        }
    }
}
