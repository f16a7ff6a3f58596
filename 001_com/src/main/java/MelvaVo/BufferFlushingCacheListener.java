/*
 * Reacts to cache failures by flushing idle image buffers, but only while the owning dataset's
 * window level is exactly 1.0.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageMemoryManager;

class BufferFlushingCacheListener implements CacheFailureListener
{
	final PersistentImageDataset owner;

	BufferFlushingCacheListener(PersistentImageDataset owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFailure()
	{
		if (owner.getWindowLevel() == 1.0)
		{
			ImageMemoryManager.getInstance().flushIdleBuffers();
		}
	}
}
