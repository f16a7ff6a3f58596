/*
 * Trims idle buffers for a pending request.
 */
package Viewer.Imaging.Dataset;

class BufferTrimTask implements Runnable
{
    final long requestedBytes;
	final ImageMemoryManager owner;

    BufferTrimTask(ImageMemoryManager owner, long requestedBytes) {
		this.owner = owner;
		this.requestedBytes = requestedBytes;
    }

    @Override
    public void run()
    {
        // Room is checked when the task runs, so a request that already fits by then releases
        // nothing.
        if (owner.hasRoomFor(requestedBytes)) {
            return;
        }
        owner.tryAllocate(requestedBytes, false);
    }

}
