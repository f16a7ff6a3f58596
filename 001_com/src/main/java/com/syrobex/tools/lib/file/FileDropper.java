package com.syrobex.tools.lib.file;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDropper
{
	private static final int POLL_FILE_EXIST_MS = 250;
	final File mDroppedFile;
	final int mTimeoutMs;
	final String mErrorPrefix;
	final ConcurrentLinkedQueue mContentProviders = new ConcurrentLinkedQueue();
	AtomicBoolean mIsProcessing = new AtomicBoolean(false);

	/**
	 * Creates a file dropper that drops its content into a single file
	 * of the given directory.
	 * 
	 * @param dropDir The directory to where the file must be dropped
	 * @param fileName The file name
	 * @param timeoutMs The timeout when waiting for the file to be deleted
	 * @param context The exception context, which is a prefix to all logs 
	 * @throws IOException If the target directory cannot be created.
	 */
	public FileDropper(File dropDir, String fileName, int timeoutMs, String context)
			throws IOException
	{
		mDroppedFile = new File(dropDir, fileName);
		mTimeoutMs = timeoutMs;
		this.mErrorPrefix = context + ": ";

		setupTargetDirectory(dropDir);
	}

	/**
	 * Creates the drop directory if needed and clears any stale dropped file; an IOException is
	 * thrown when mkdirs fails.
	 */
	protected void setupTargetDirectory(File dir)
			throws IOException
	{
		if (!dir.exists())
		{
			boolean success = dir.mkdirs();
			if (!success)
			{
				throw new IOException(mErrorPrefix +
						"Failed to create target directory: " +
						dir.getAbsolutePath());
			}
		}

		// A file left from an earlier run is removed so the first write is not blocked waiting for
		// it to vanish.
		if (mDroppedFile.exists())
		{
			mDroppedFile.delete();
		}
	}
	
	public long getCommandTimeoutMs ()
	{
		return mTimeoutMs;
	}

	/**
	 * Data will be written into the file by
	 * using a separate thread. Different content and drop
	 * request are ordered using a FIFO mechanism.
	 * @param contentProvider the provider of the content to drop
	 */
	public void write(ContentProvider contentProvider)
	{
		mContentProviders.add(contentProvider);

		if (mIsProcessing.compareAndSet(false, true))
		{
			// Only the add that wins the flag starts a writer;
			// later adds rely on the running writer to poll them.
			CallableUtilities.getUnderlyingThreadCache().execute(new ContentWriter(this));
		}
	}

	protected void outputToFile(ContentProvider aContentProvider, FileOutputStream file)
			throws IOException, Exception
	{
		file.write(aContentProvider.getContent());
		file.flush();
	}

	/**
	 * A content provider is used to deliver
	 * content in an asynchronous way to the file dropper.
	 */
	public interface ContentProvider
	{
		public byte[] getContent() throws Exception;
	}

	/**
	 * Handler of the file dropping operations
	 */
	private static class ContentWriter
		implements Runnable
	{
		final FileDropper dropper;
		
		ContentWriter(FileDropper imageDropper)
		{
			this.dropper = imageDropper;
		}

		@Override
		public void run()
		{
			boolean drained = false;
			try
			{
				ContentProvider contentProvider = (ContentProvider) dropper.mContentProviders.poll();

				pollProviders:
				while (contentProvider != null
						&& dropper.mIsProcessing.get())
				{
					// The timeout applies to each provider separately; with 250 ms polls a 1000 ms
					// timeout allows four checks before giving up.
					int waitRemainingMs = dropper.mTimeoutMs;

					// Wait for the other process to delete the previously dropped file
					do
					{
						// The other process signals it has consumed a drop by deleting the file,
						// so a new drop is written only once the file is absent.
						if (!dropper.mDroppedFile.exists())
						{
							writeContent(contentProvider);
							contentProvider = (ContentProvider) dropper.mContentProviders.poll();
							continue pollProviders;
						}
						try
						{
							Thread.sleep(FileDropper.POLL_FILE_EXIST_MS);
							waitRemainingMs -= FileDropper.POLL_FILE_EXIST_MS;
						}
						catch (InterruptedException ex)
						{
						}
					}
					while (waitRemainingMs > 0);

					DebugUtilities.printError(dropper.mErrorPrefix +
							"Timed-out waiting for the other process to delete the file " +
							dropper.mDroppedFile.getAbsolutePath() + "." +
							" Stopping the dropping of this type of file.");
					// After a timeout the providers left in the queue stay there, and no writer
					// runs until a later write call starts a new one.
					return;
				}
				drained = true;
			}
			finally
			{
				// Clearing the flag on every exit, including exceptions, lets a later write start
				// a new writer.
				dropper.mIsProcessing.set(false);
				// A provider added after the queue was found empty is picked up here.
				if (drained && !dropper.mContentProviders.isEmpty()
						&& dropper.mIsProcessing.compareAndSet(false, true))
				{
					CallableUtilities.getUnderlyingThreadCache().execute(new ContentWriter(dropper));
				}
			}
		}

		private void writeContent(ContentProvider contentProvider)
		{
			FileOutputStream file = null;

			try
			{
				dropper.mDroppedFile.createNewFile();
				file = new FileOutputStream(dropper.mDroppedFile);
				dropper.outputToFile(contentProvider, file);

				// Callers waiting on the provider's monitor are woken only after a successful
				// write; when the write fails they are not notified.
				synchronized(contentProvider)
				{
					contentProvider.notify();
				}
			}
			catch (Exception ex)
			{
				DebugUtilities.printException(dropper.mErrorPrefix +
						"Failed to drop file: " +
						dropper.mDroppedFile.getAbsolutePath(),
						ex);
			}
			finally
			{
				if (file != null)
				{
					try
					{
						file.close();
					}
					catch (IOException ex)
					{
						// Nothing we can do about this
					}
				}
			}
		}
	}
}
