package Viewer.Imaging.Dataset;

/**
 * Writes a new token of the buffer's waiters into result[0], for a caller that runs this task on another
 * thread.
 */
class ObjectResultTask implements Runnable {

	final Object[] result;
	final CachingImageBuffer buffer;

	ObjectResultTask(CachingImageBuffer buffer, Object[] result) {
		this.buffer = buffer;
		this.result = result;
	}
	
	@Override
	public void run() {
		result[0] = buffer.waiters.acquireToken();
	}
}
