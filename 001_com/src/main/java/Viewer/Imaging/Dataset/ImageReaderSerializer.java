/*
 * Runs queued read tasks one image at a time on a single thread, started when the shared instance
 * is first requested. The loop keeps a current task and reads one image from it per pass. It
 * switches to the next queued task when the current one is finished, or when a stop was requested
 * and none of its pending ids is in the active list; an unfinished task goes back on the queue
 * first. Any error is logged and the loop carries on.
 */
package Viewer.Imaging.Dataset;

import DataStructures.WorkQueue;

import MelvaVo.SeriesImageKey;

import Viewer.Util.Log;

public class ImageReaderSerializer implements Runnable
{

	private static ImageReaderSerializer instance = null;
	private final WorkQueue queue;
	private volatile boolean stopRequested;
	private SeriesImageKey reader;
	private ImageReadTask currentTask = null;
	private Thread thread;

	ImageReaderSerializer() {
		this.stopRequested = false;
	    queue = new WorkQueue(new ActiveTaskSelectStrategy(this));
	    this.thread = new Thread(this, "ImageReaderSerializer");
	}

	public void enqueue(ImageReadTask task)
	{
		if (task != null)
		{
			queue.addWork(task);
		}
	}

	synchronized final SeriesImageKey getReader()
	{
		return reader;
	}

    public synchronized void requestStop()
    {
        stopRequested = true;
    }

    public synchronized void setReader(SeriesImageKey reader)
    {
        this.reader = reader;
        // A new reader also asks the current task to yield at its next pass.
        requestStop();
    }

    private synchronized void clearStop()
    {
        stopRequested = false;
    }

    @Override
	public void run()
	{
		while (true)
		{
			processOne();
		}
	}

	private void processOne()
    {
        try
        {
           processNext();

        }
		catch (Throwable e)
        {
            Log.exception("Error on read image", e);
        }
   }

    void processNext()
    {
		if (currentTask == null) {
			currentTask = (ImageReadTask) queue.getWork();
		}
		else
        {
			if (!currentTask.hasRemaining() ||
				stopRequested && !currentTask.hasPendingInList()) {

				if (currentTask.hasRemaining()) {
					queue.addWork(currentTask);
				}
				clearStop();

				currentTask = null;
				currentTask = (ImageReadTask) queue.getWork();
			}
		}

		currentTask.readNext();
	}

	public static ImageReaderSerializer getInstance()
	{
		if (instance == null)
		{
			instance = new ImageReaderSerializer();
			instance.thread.start();
		}
		return instance;
	}

}
