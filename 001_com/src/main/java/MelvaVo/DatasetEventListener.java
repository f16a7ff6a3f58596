/*
 * Relays item-list events to the thumbnail manager. Each event is cast to ItemListEvent, and its
 * items reach notifyThumbnails only when the event's UID equals the host's series instance UID.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ItemListEvent;

import java.util.EventObject;

class DatasetEventListener implements EventListener
{
	final ThumbnailManager manager;
	
	DatasetEventListener(final ThumbnailManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void eventReceived(final EventObject eventObject) {
		final ItemListEvent itemListEvent = (ItemListEvent)eventObject;
		if (!this.isSameStudy(itemListEvent)) {
			return;
		}
		this.manager.notifyThumbnails(itemListEvent.getItems());
	}
	
	private boolean isSameStudy(final ItemListEvent itemListEvent) {
		return itemListEvent.getUid().equals(this.manager.host.getSeriesInstanceUid());
	}
}
