package Viewer.Imaging.Dataset;

/**
 * An observer/callback that synchronizes with changes to either
 * memory settings or usage.
 * 
 */
public interface MemoryListener
{
	/**
	 * Called on the notifying thread for each observer, in collection order.
	 */
	void onMemoryChanged();
}
