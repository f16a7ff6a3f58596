/*
 * Requests a volume from the peer and feeds the reply into a local VolumeDataConsumer. loadSeries
 * assigns a fresh load id, registers a queuing reader for it and sends the serialized loading
 * parameters as a kind 5 message. It then blocks in VolumeLoadReader, which reads one-byte message
 * types and their payloads and turns them into consumer callbacks until a completion message
 * arrives. If the consumer side fails, the reader sends a kind 6 cancel to the peer before
 * rethrowing. ByteBufferManager recycles the arrays used for each message.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.BufferReader;
import com.syrobex.volumerendering.service.protocol.BufferWriter;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.ProtocolUtils;
import com.syrobex.volumerendering.service.protocol.QueuingChannelBufferReader;
import com.syrobex.volumerendering.service.protocol.VolumeLoadSession;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;

/**
 * Stream session for loading volume data.
 */
public final class VolumeLoadServerSession extends VolumeLoadSession {
	/**
	 * Ids start at 1 and rise by one with each loadSeries call.
	 */
	private final AtomicInteger mLoadId = new AtomicInteger();

	public VolumeLoadServerSession(Channel channel) {
		super(channel);
	}

	public void loadSeries(VolumeDataConsumer volumeDataConsumer) throws VolumeDataSourceException {
		Integer loadId = mLoadId.addAndGet(1);
		try {
			QueuingChannelBufferReader queuingChannelBufferReader = new QueuingChannelBufferReader(2);
			// Registered before the request goes out and removed in finally, whatever the outcome.
			mLoads.put(loadId, queuingChannelBufferReader);
			
			sendVolumeLoadingParameters(loadId, volumeDataConsumer.getVolumeLoadingParameters());
			
			VolumeLoadReader volumeLoadReader = new VolumeLoadReader(volumeDataConsumer, queuingChannelBufferReader, new VolumeLoadCanceledSender(loadId, getBufferWriter()));			
			volumeLoadReader.handleRemoteDataSourceMessages();	
			
			queuingChannelBufferReader.close();
		} catch (IOException e) {
			throw new VolumeDataSourceException("Unable to load volume data from IV. ", e);
		} catch (VolumeDataConsumerException e) {
			throw new VolumeDataSourceException("Unable to load volume data from IV. ", e);
		} finally {
			mLoads.remove(loadId);
		}
	}

	private void sendVolumeLoadingParameters(Integer loadId, VolumeLoadingParameters volumeLoadingParameters) throws IOException {
		String parametersXML = FoviaProtocolSerializer.serialize(volumeLoadingParameters, volumeLoadingParameters.getConnectionId());
		
		ChannelBuffer cb = ChannelBuffers.dynamicBuffer();
		
		// Layout: load id, kind 5, then the parameters string, which the client session reads back
		// with readInt and readString.
		cb.writeInt(loadId);
		// load request message
		cb.writeInt(5);
		ProtocolUtils.writeString(cb, parametersXML);
		
		getBufferWriter().write(cb.toByteBuffer());
	}
	
	/**
	 * mByteArray backs both the image header and the pixel buffers, so a header must be parsed in
	 * full before pixels are read into the same bytes. It is kept at least twice as long as
	 * mImageArray.
	 */
	static class ByteBufferManager {
		/**
		 * 3 shorts take 6 bytes, 12 doubles 96 and 4 ints 16, 118 in all; this matches what
		 * VolumeLoadWriter.setVolumeParameters writes after its id and type byte.
		 */
		static final int VOL_PARAMS_SIZE = 114 +  4; // 3 shorts, 12 doubles and 4 ints
		static final int IMAGE_DESC_SIZE =  12;  // 3 ints
		
		private short[] mImageArray;
		private byte[] mByteArray;
		private ByteBuffer mImageByteBuf;

		final ByteBuffer getImageByteBuffer(int size) {
			int bytesPerShortSize = size * 2; // short is 16-bit
							
			// Note: this buffer is recycled (for performance) to receive packed intensity values from the sender.
			// Keep it valid with respect to intensity count by adjusting the backing arrays where necessary
			if (mImageArray == null || mImageArray.length < size) {
				// A backing array of type short[] for storing the packed voxel intensity values
				mImageArray = new short[size];
				
				// Checked only when the short array grows. getByteBuffer only enlarges mByteArray,
				// so a large enough mImageArray already has 2 bytes per short behind it; for 1000
				// pixels that is 2000 bytes, and the limit is set to 2000.
				if (mByteArray == null || mByteArray.length < bytesPerShortSize) {
					// Use a byte back array to receive the packed intensity values and 
					// in turn de-serialize the byte values to short (2 bytes) values 
					mByteArray = new byte[bytesPerShortSize];
				}
			}
			mImageByteBuf = ByteBuffer.wrap(mByteArray);			
			mImageByteBuf.limit(bytesPerShortSize);
			
			return mImageByteBuf;
		}
		
		final ByteBuffer getByteBuffer(int size) {
			if (mByteArray == null || mByteArray.length < size) {
				mByteArray = new byte[size];
			}
			
			ByteBuffer byteBuffer = ByteBuffer.wrap(mByteArray);
			byteBuffer.limit(size);
			
			return byteBuffer;
		}
		
		/**
		 * Note: this method is only used in conjunction with the above method {@link ByteBufferManager#getImageByteBuffer(int)}
		 * @return an array containing previously read image intensities.
		 */
		final short[] getImageBuffer() {
			// the recycled array may be longer than the current image
			ShortBuffer imageShorts = mImageByteBuf.asShortBuffer();
			// Copies only the bytes up to the limit, so for 1000 pixels the first 1000 entries are
			// fresh and any later entries come from a bigger earlier image. It must follow
			// getImageByteBuffer and the read that fills it.
			imageShorts.get(mImageArray, 0, imageShorts.remaining());
			
			return mImageArray;
		}
	}
	
	static class VolumeLoadCanceledSender {
		private final Integer mLoadId;
		private final BufferWriter mChannelWriter;
		
		VolumeLoadCanceledSender(Integer loadId, BufferWriter channelWriter) {
			this.mLoadId = loadId;
			this.mChannelWriter = channelWriter;
		}

		/**
		 * Sends load id and kind 6, which the client session turns into a cancel of the matching
		 * VolumeLoadWriter.
		 */
		final void sendCanceled() {
			ChannelBuffer cb = ChannelBuffers.dynamicBuffer();

			cb.writeInt(mLoadId);
			// load canceled message
			cb.writeInt(6);
			
			mChannelWriter.write(cb.toByteBuffer());
		}
	}
	
	static class VolumeLoadReader {
		private final VolumeDataConsumer mVolumeDataConsumer;
		private final BufferReader mBufferReader;
		private final VolumeLoadCanceledSender mCanceledSender;

		private final ByteBufferManager mBufferManager = new ByteBufferManager();
		
		VolumeLoadReader(VolumeDataConsumer volumeDataConsumer, BufferReader readChannelBuffer, VolumeLoadCanceledSender canceledSender) {
			this.mVolumeDataConsumer = volumeDataConsumer;
			this.mBufferReader = readChannelBuffer;
			this.mCanceledSender = canceledSender;
		}
		
		final void handleRemoteDataSourceMessages() throws VolumeDataConsumerException, VolumeDataSourceException {
			boolean done = false; 
			
			// Reused single buffers; read rewinds them before and after each fill.
			ByteBuffer byteHeaderArray = ByteBuffer.wrap(new byte[1]);
			ByteBuffer progressBuffer = ByteBuffer.wrap(new byte[4]);
			
			try {
				while (!done) { 
					read(byteHeaderArray);
					
					byte header = byteHeaderArray.get();
				
					// 1: volume parameters, 2: image data, 3: progress, 6: canceled, 4: completed
					if (header == 1) {
						handleVolumeDataParametersMessage();
					} else if (header == 2) {
						handleVolumeImageDataMessage();
					} else if (header == 3) {
						read(progressBuffer);
						
						float progress = progressBuffer.getFloat();
						mVolumeDataConsumer.setProgress(progress);
					} else if (header == 6) {
						// Thrown as VolumeDataSourceException, so the catch below sends no cancel
						// back.
						throw new VolumeDataSourceException("volume load cancelled by client", null);
					} else if (header == 4) {
						done = true;
					} else {
						// Unchecked, so it passes the catch below without sending a cancel, and
						// loadSeries does not wrap it.
						throw new IllegalArgumentException("Unknown message type: " + header);
					}
				}
			} catch (VolumeDataConsumerException e) {
				// tell the other side to stop the load
				mCanceledSender.sendCanceled();
				
				throw e;
			}
		}
		
		
		private void handleVolumeImageDataMessage() throws VolumeDataConsumerException {
			ByteBuffer imageHeaderByteBuffer = mBufferManager.getByteBuffer(ByteBufferManager.IMAGE_DESC_SIZE);
						
			read(imageHeaderByteBuffer);
			// Deserialize the image description (from the byte buffer)
			int destInstanceNumber = imageHeaderByteBuffer.getInt();
			int slicePosition = imageHeaderByteBuffer.getInt();
			int numberOfPixels = imageHeaderByteBuffer.getInt();
			
			// Above Integer.MAX_VALUE / 2, the byte size numberOfPixels * 2 would overflow an int;
			// 1073741823 still gives 2147483646.
			if (numberOfPixels < 0 || numberOfPixels > Integer.MAX_VALUE / 2) {
				throw new VolumeDataConsumerException("Invalid number of pixels in image data: " + numberOfPixels, null);
			}
			
			// The header bytes read above share this array and are already parsed, so they may be
			// overwritten.
			read(mBufferManager.getImageByteBuffer(numberOfPixels));
			mVolumeDataConsumer.setImageData(mBufferManager.getImageBuffer(), destInstanceNumber, slicePosition, numberOfPixels);
		}


		private void handleVolumeDataParametersMessage() throws VolumeDataConsumerException {
			ByteBuffer volumeParametersByteBuffer = mBufferManager.getByteBuffer(ByteBufferManager.VOL_PARAMS_SIZE);
			
			read(volumeParametersByteBuffer);
			
			short[] pDim = new short[3];
			double[] pPixelSpacing = new double[3];
			double[] pImageOrientation = new double[9];
			
			//Read our primitive short[] through a short view of the buffer
			ShortBuffer shortBufferDim = volumeParametersByteBuffer.asShortBuffer();
			shortBufferDim.get(pDim);
			// Views do not advance the parent, so the position moves 6 bytes past the dimensions
			// here and 96 bytes past the doubles below.
			volumeParametersByteBuffer.position(volumeParametersByteBuffer.position() + (shortBufferDim.position() * 2));
			
			DoubleBuffer doubleBufferSpacing = volumeParametersByteBuffer.asDoubleBuffer();
			doubleBufferSpacing.get(pPixelSpacing);
			doubleBufferSpacing.get(pImageOrientation);
			volumeParametersByteBuffer.position(volumeParametersByteBuffer.position() + (doubleBufferSpacing.position() * 8));
			
			// Signed integers
			int maxVoxelCount = volumeParametersByteBuffer.getInt();
			int minVoxel = volumeParametersByteBuffer.getInt();
			int maxVoxel = volumeParametersByteBuffer.getInt();
			int dcmMetaData = volumeParametersByteBuffer.getInt();
			
			//Set the volume parameters.
			mVolumeDataConsumer.setVolumeParameters(pDim, pPixelSpacing, pImageOrientation, maxVoxelCount, minVoxel, maxVoxel, dcmMetaData);
		}

		/**
		 * Rewinding first fills the buffer from index 0, and rewinding afterwards lets the caller
		 * parse from the start; a result of -1 means the stream ended.
		 */
		private void read(ByteBuffer byteHeaderArray) throws VolumeDataConsumerException {
			byteHeaderArray.rewind();
			int read = mBufferReader.read(byteHeaderArray);
			byteHeaderArray.rewind();
			
			if (read == -1) {
				throw new VolumeDataConsumerException("Data Stream closed while reading", null);
			}
		}
	}
}
