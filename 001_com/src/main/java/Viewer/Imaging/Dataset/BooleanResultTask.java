/*
 * Writes whether the buffer is allocated into result[0], so whoever runs the task reads the answer
 * back from the shared array.
 */
package Viewer.Imaging.Dataset;

class BooleanResultTask implements Runnable {

	final boolean[] result;
	final CachingImageBuffer buffer;

	BooleanResultTask(CachingImageBuffer buffer, boolean[] result) {
		this.buffer = buffer;
		this.result = result;
	}
	
	@Override
	public void run() {
		result[0] = buffer.isAllocated();
	}
}
