package Viewer.Imaging.Dataset;

/**
 * Told by the image memory manager when an image disk cache fails, so the user can be warned.
 * Called on the thread that met the failure.
 */
public interface CacheObserver
{
	void onDiskCacheError();
}
