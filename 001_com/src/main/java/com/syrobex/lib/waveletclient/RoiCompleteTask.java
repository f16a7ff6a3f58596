package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.RegionOfInterest;

import java.util.Arrays;

/** Implements image task for marking an image as having an ROI complete.
 */
class RoiCompleteTask implements StreamingImageTask
{
	private final WaveletClient 		mClient;
	private final byte[] 				mBufferReference;
	private final KduIncomingStreamingImage mStreamingImage;
	private final String				mSourceObject;
	
	/**
	 * Construct an incoming streaming image task to mark an image as having a complete ROI.
	 */
	public RoiCompleteTask( WaveletClient client, KduIncomingStreamingImage image, byte[] buffer, String sourceObject )
	{
		mClient = client;
		mStreamingImage = image;
		// The buffer is copied so that later reuse of the caller's buffer cannot change the ROI
		// before execute() runs.
		mBufferReference = Arrays.copyOf( buffer, buffer.length );
		mSourceObject = sourceObject;
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.lib.waveletclient.StreamingImageTask#getImage()
	 */
	@Override
	public IncomingStreamingImage getImage()
	{
		return mStreamingImage;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.lib.waveletclient.StreamingImageTask#getSize()
	 */
	@Override
	public long getSize()
	{
		// The size of the task is the length of the copied buffer.
		return mBufferReference.length;
	}

	/* (non-Javadoc)
	 * @see com.syrobex.lib.waveletclient.StreamingImageTask#execute()
	 */
	@Override
	public void execute()
	{
		try
		{
			RegionOfInterest incomingRoi = new RegionOfInterest( mBufferReference );
			mStreamingImage.setRoiComplete( incomingRoi );
		}
		catch ( J2cProtocolException e )
		{
			// Either failure sets a disconnect message on the client instead of throwing out of
			// execute().
			mClient.setDisconnectMessage( Message.createDisconnectMessage( mSourceObject, 2, e ) );
		}
		catch ( StreamingImageException e )
		{
			mClient.error( "Caught exception - diconnecting: "+e, e );
			mClient.setDisconnectMessage( Message.createDisconnectMessage( mSourceObject, 2, e ) );
		}
	}
}
