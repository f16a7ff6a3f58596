/*
 * Disposes every ThumbnailBuilder in the manager's map, in map order. The entries stay in the map
 * afterwards.
 */
package MelvaVo;

import java.util.Iterator;

class ThumbnailRefresher implements Runnable
{
	final ThumbnailManager manager;
	
	ThumbnailRefresher(final ThumbnailManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		final Iterator<ThumbnailBuilder> iterator = this.manager.thumbnails.values().iterator();
		while (iterator.hasNext()) {
			iterator.next().dispose();
		}
	}
}
