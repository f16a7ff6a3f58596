/*
 * Serves volume load requests that arrive from the peer. A kind 5 message carries serialized
 * loading parameters. These become a VolumeLoadWriter, which is registered under the load id and
 * handed to the configured VolumeDataSource on a pooled thread. The data source drives the
 * writer's callbacks, and each callback is encoded as a short message of load id, one type byte
 * and a payload, sent through the session's BufferWriter. A kind 6 message cancels the matching
 * running load. The data source must be set before any request arrives, and a load stays in
 * mCurrentLoads only while its runnable runs.
 */
package com.syrobex.volumerendering.service.lib;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.service.protocol.BufferWriter;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.ProtocolUtils;
import com.syrobex.volumerendering.service.protocol.VolumeLoadSession;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

/**
 * Handles volume load requests received from the remote side for one session.
 */
public final class VolumeLoadClientSession extends VolumeLoadSession {
    
    /**
     * compareAndSet lets the source be set only once; a second call throws, even with the same
     * object.
     */
    private AtomicReference mVolumeDataSource = new AtomicReference();
    /**
     * Running loads by load id; cancel messages look the consumer up here, so a cancel for a
     * finished or unknown load is ignored.
     */
    public final Map mCurrentLoads = Maps.newConcurrentMap();
    
	public VolumeLoadClientSession(Channel channel) {
		super(channel);
	}

	public void setVolumeDataSource(VolumeDataSource tksVolumeDataSourceImpl) {
        if (!mVolumeDataSource.compareAndSet(null, tksVolumeDataSourceImpl)) {
            throw new UnsupportedOperationException("VolumeDataSource is already set!");
        }
    }

	@Override
	protected void consumeVolumeLoadMessage(final Integer loadId, ChannelBuffer channelBuffer) throws UnsupportedEncodingException {
        // The caller has already taken the load id; this int selects the message kind.
        final int messageId = channelBuffer.readInt();
        
        // 5: load request, 6: load canceled
        if (messageId == 5) {
            doVolumeLoad(loadId, channelBuffer);
        } else if (messageId == 6) {
        	VolumeDataConsumer consumer = (VolumeDataConsumer) mCurrentLoads.get(loadId);
            if (consumer != null) {
                consumer.cancel();
            }
        } else {
        	DebugManager.getDefault().printWarning("Received unexpected volume load message type: " + messageId);
        }
    }

    private void doVolumeLoad(Integer loadId, ChannelBuffer channelBuffer) throws UnsupportedEncodingException {
        // The parameters are read before the data source check, so the request bytes are consumed
        // even when the check then throws.
        VolumeLoadingParameters parameters = FoviaProtocolSerializer.deserialize(ProtocolUtils.readString(channelBuffer));
        
        VolumeDataSource volumeDataSource = (VolumeDataSource) mVolumeDataSource.get();
        if (volumeDataSource == null) {
            throw new UnsupportedOperationException("No VolumeDataSource set yet, cannot handle load requests!");
        }
        
        final VolumeDataConsumer volumeDataConsumer = buildConsumer(loadId, parameters);
        // Registered before the runnable starts, so a cancel that arrives during the load finds
        // the consumer.
        mCurrentLoads.put(loadId, volumeDataConsumer);
        Runnable runnable = getLoadSeriesRunnable(loadId, volumeDataSource, volumeDataConsumer);
        CallableUtilities.getDefaultThreadCache().execute(runnable);
    }

	private Runnable getLoadSeriesRunnable(final int loadId, final VolumeDataSource volumeDataSource, final VolumeDataConsumer volumeDataConsumer) {
		return new Runnable() {
            public void run() {
                try {
                	volumeDataSource.loadSeries(volumeDataConsumer);
                } catch (VolumeDataSourceException ex) {
                    DebugManager.getDefault().printException("Cannot load volume data from IV for local.", ex);
                } finally {
                	// Runs on success, after a logged VolumeDataSourceException and on any other
                	// throwable, so the entry does not outlive the load.
                	mCurrentLoads.remove(loadId);
                }
            }
        };
	}

    private VolumeDataConsumer buildConsumer(Integer loadId, VolumeLoadingParameters parameters) {
        return new VolumeLoadWriter(loadId, parameters, getBufferWriter());
    }

    /**
     * All callbacks except cancel share mByteBuffer and mImageBuffer, so they must not run
     * concurrently. cancel allocates its own buffer because the message handler calls it while the
     * load runs on another thread.
     */
    static class VolumeLoadWriter implements VolumeDataConsumer {
        /**
         * 1024 bytes is enough for every message built here; the largest, volume parameters, takes
         * 123 bytes.
         */
        private final ByteBuffer mByteBuffer = ByteBuffer.wrap(new byte[1024]);
        private final Integer mLoadId;
        private final VolumeLoadingParameters mVolumeLoadingParameters;
        private final BufferWriter mBufferWriter;
        
        private final AtomicBoolean mCanceled = new AtomicBoolean(false);
        
        /**
         * Grows only when an image needs more room and is reused otherwise.
         */
        private ByteBuffer mImageBuffer;

        VolumeLoadWriter(Integer loadId, VolumeLoadingParameters volumeLoadingParameters, BufferWriter client) {
            this.mLoadId = loadId;
            this.mVolumeLoadingParameters = volumeLoadingParameters;
            this.mBufferWriter = client;
        }

        /**
         * @param pDim source data dimension.
         * @param pPixelSpacing the pixel spacing of the source data.
         * @param pImageOrientation	the image orientation of the source data.
         * @param maxVoxelCount the max number of voxels.
         */
        @Override
        public void setVolumeParameters(short[] pDim, double[] pPixelSpacing, double[] pImageOrientation, int maxVoxelCount, int minVoxel, int maxVoxel, int dcmMetaData) throws VolumeDataConsumerException {
			mByteBuffer.clear();	        
			
	        mByteBuffer.putInt(mLoadId);
			// volume parameters message
			mByteBuffer.put((byte) 1);
			
			//Write our primitive short[] through a short view of the buffer
			ShortBuffer shortBufferDim = mByteBuffer.asShortBuffer();
			shortBufferDim.put(pDim);		
			// A view buffer starts at the parent's position but does not move it, so the parent is
			// advanced by hand. After the 5-byte header, 3 dimensions add 6 bytes and the position
			// reaches 11.
			mByteBuffer.position(mByteBuffer.position() + (shortBufferDim.position() * 2));
			
			DoubleBuffer doubleBufferDim = mByteBuffer.asDoubleBuffer();
			doubleBufferDim.put(pPixelSpacing);
			doubleBufferDim.put(pImageOrientation);
			// With 3 spacings and 9 orientation values, the 12 doubles add 96 bytes and reach 107;
			// the four ints below end the message at 123 bytes.
			mByteBuffer.position(mByteBuffer.position() + (doubleBufferDim.position() * 8));
			
			mByteBuffer.putInt(maxVoxelCount);
			mByteBuffer.putInt(minVoxel);
			mByteBuffer.putInt(maxVoxel);
			mByteBuffer.putInt(dcmMetaData);
			
			// Sets the limit to the bytes written and rewinds, so only those bytes go out.
			prepareBufferForWrite(mByteBuffer);
			write(mByteBuffer);
        }

        @Override
        public void setProgress(float pProgress) throws VolumeDataConsumerException {
        	mByteBuffer.clear();
        	
        	mByteBuffer.putInt(mLoadId);
			// progress message
			mByteBuffer.put((byte) 3);
			// Progress message: 4-byte id, type byte 3 and a float, 9 bytes in all.
			mByteBuffer.putFloat(pProgress);
			
			prepareBufferForWrite(mByteBuffer);
			write(mByteBuffer);
        }

        @Override
        public void setImageData(short[] pImage, int destInstanceNumber, int slicePosition, int numberOfPixels) throws VolumeDataConsumerException {
			// 17 header bytes, then 2 bytes per pixel; for 512 by 512 pixels that is 17 + 524288 =
			// 524305.
			int capacity = 4 + 1 + 4 + 4 + 4 + numberOfPixels * 2;
			
			if (mImageBuffer == null || mImageBuffer.capacity() < capacity) {
				mImageBuffer = ByteBuffer.wrap(new byte[capacity]);
			}
			
			mImageBuffer.clear();
			// The limit is the exact message size, because the buffer may still be larger from an
			// earlier image.
			mImageBuffer.limit(capacity);
			
			mImageBuffer.putInt(mLoadId);
			// image data message
			mImageBuffer.put((byte) 2);
			mImageBuffer.putInt(destInstanceNumber);
			mImageBuffer.putInt(slicePosition);
			mImageBuffer.putInt(numberOfPixels);
			mImageBuffer.asShortBuffer().put(pImage);
			// The short view leaves mImageBuffer's position at 17, so prepareBufferForWrite would
			// cut off the pixels; rewind keeps the limit set above instead.
			mImageBuffer.rewind();
			
			write(mImageBuffer);
        }

        @Override
        public VolumeLoadingParameters getVolumeLoadingParameters() {
            return mVolumeLoadingParameters;
        }

        @Override
        public void setComplete() throws VolumeDataConsumerException {
        	mByteBuffer.clear();
        	
        	mByteBuffer.putInt(mLoadId);
        	// load completed message
        	mByteBuffer.put((byte) 4);
        		
			prepareBufferForWrite(mByteBuffer);
			write(mByteBuffer);
        }

        @Override
        public void cancel() {
        	// Uses its own 5-byte buffer, so cancel does not clash with a callback that is filling
        	// mByteBuffer on the loading thread.
        	ByteBuffer cancelBuffer = ByteBuffer.allocate(4 + 1);
        	
        	cancelBuffer.putInt(mLoadId);
        	// load canceled message
        	cancelBuffer.put((byte) 6);	
			
			prepareBufferForWrite(cancelBuffer);
        	try {
				write(cancelBuffer);
			} catch (VolumeDataConsumerException e) {
				// if write doesn't succeed then ignore, we tried our best
			}
			
			// Set after the write, because write checks this flag first and would otherwise refuse
			// the cancel message; every later callback then fails.
			mCanceled.set(true);
        }
        
        private void checkCanceled() throws VolumeDataConsumerException {
        	if (mCanceled.get()) {
        		throw new VolumeDataConsumerException("Volume load got canceled", null);
        	}
        }
        
        private void prepareBufferForWrite(ByteBuffer buffer) {
        	buffer.limit(buffer.position());
	        buffer.rewind();
		}
        
        /**
         * A canceled load fails before writing. If a write fails, it is reported as a cancellation
         * when the flag was set in the meantime, and as a write failure otherwise.
         */
        private void write(ByteBuffer byteBuffer) throws VolumeDataConsumerException {
        	checkCanceled();
        	
        	if (!mBufferWriter.write(byteBuffer)) {
        		// Note: it is likely that this failed due to cancellation, so report that
        		// if we were canceled, else fail
        		checkCanceled();

        		throw new VolumeDataConsumerException("Volume load failed write operation.", null);
        	}
        }
    }
}
