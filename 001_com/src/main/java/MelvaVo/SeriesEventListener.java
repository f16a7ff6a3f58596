/*
 * Resets the cursor of one thumbnail when a dataset event arrives. The event's image number
 * selects a frame from the host, and that frame's key finds the builder. Events with no matching
 * builder are ignored.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.DatasetEvent;

import java.util.EventObject;

class SeriesEventListener implements EventListener
{
	final ThumbnailManager manager;
	
	SeriesEventListener(final ThumbnailManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void eventReceived(final EventObject eventObject) {
		final ThumbnailBuilder thumbnailBuilder = (ThumbnailBuilder) this.manager.thumbnails.get(ThumbnailManager.keyFor(this.manager.host.getFrame(((DatasetEvent)eventObject).getDataset().getImageNumber())));
		if (thumbnailBuilder == null) {
			return;
		}
		thumbnailBuilder.resetCursor();
	}
}
