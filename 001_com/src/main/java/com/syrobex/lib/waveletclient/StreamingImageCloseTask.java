package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.DebugManager;

/**
 * Executes a close blocked streaming image.
 */
class StreamingImageCloseTask implements StreamingImageTask
{
	private final IncomingStreamingImage mStreamingImage;
	private final TaskExceptionHandler mExceptionHandler;
	
	/**
	 * Construct a streaming image task to close it.	 */
	public StreamingImageCloseTask( IncomingStreamingImage image, TaskExceptionHandler handler )
	{
		mStreamingImage = image;
		mExceptionHandler = handler;
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.lib.waveletclient.StreamingImageTask#getImage()
	 */
	@Override
	public IncomingStreamingImage getImage()
	{
		return mStreamingImage;
	}

	/**
	 * @return the exception handler to handler any exceptions thrown
	 */
	public TaskExceptionHandler getExceptionHandler()
	{
		return mExceptionHandler;
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.lib.waveletclient.StreamingImageTask#getSize()
	 */
	@Override
	public long getSize()
	{
		// A close task carries no data, so it adds nothing to the size count.
		return 0L;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.lib.waveletclient.StreamingImageTask#execute()
	 */
	@Override
	public void execute()
	{
		try
		{
			mStreamingImage.close();
		}
		catch ( StreamingImageException e )
		{
			// Without a handler the failure is only logged, so the caller never sees it.
			if ( mExceptionHandler == null )
				DebugManager.getDefault().printException( "Failed to close streaming image.", e );
			else
				mExceptionHandler.handleException( e );
		}
	}
}
