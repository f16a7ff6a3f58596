/*
 * Drives one wavelet server connection. On each outgoing turn it chooses one message: a connect
 * request while unconnected, or, during data exchange, pending series settings, then a changed
 * active-image list, then the first pending ROI request. Most incoming callbacks forward to the
 * manager. Failures from executor threads are stored by setTaskExecutorException and rethrown from
 * handleNextIteration, which moves them onto the client's own loop. logConnectionStats reports
 * timing and throughput.
 */
package com.syrobex.lib.waveletclient;

import StringUtilities.PrintfFormat;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.ActiveImageRequestMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.RoiRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesSettingsMessage;
import com.syrobex.lib.j2cprotocol.State;

import java.util.Iterator;

class WaveletClient extends AbstractWaveletClient
{
    private static final double MIN_MEGA_BYTES_READ_FOR_LOGGING = .1;

    private static final long MIN_TIME_FOR_LOGGING = 500;

    private final WaveletClientManager mManager;

    private final StreamingImageTaskExecutor mStreamingImageTaskExecutor;

    /**
     * Guards mSeriesSettingsMessage, which setter threads write and createOutgoingMessage takes.
     */
    private final Object mLockForSeriesSettings = new Object();

    private SeriesSettingsMessage mSeriesSettingsMessage = null;

    /**
     * Set by setActiveImages and cleared when the active-image message is built.
     */
    private volatile boolean mActiveImagesChanged = false;

    /**
     * Written and cleared under this object's lock. It holds at most one pending failure, and a
     * later one replaces an unsent one.
     */
    private volatile Throwable mTaskExecutorException;

    public WaveletClient(final WaveletClientManager manager, final ProxyClient proxy,
                         final String waveletServerHostNameOrAddress,
                         final StreamingImageTaskExecutor streamingImageTaskExecutor, 
                         final LogDebugInfo logDebugInfo)
    {
        super(proxy, waveletServerHostNameOrAddress, logDebugInfo);
        mManager = manager;
        mStreamingImageTaskExecutor = streamingImageTaskExecutor;
        mTaskExecutorException = null;
    }

    void setDefaultCompressionFraction(final double compressionFraction)
    {
        synchronized (mLockForSeriesSettings) {
            // Settings changes merge into one pending message, so several calls before sending
            // produce one message holding the latest fraction.
            if (mSeriesSettingsMessage == null) {
                mSeriesSettingsMessage = new SeriesSettingsMessage();
            }
            mSeriesSettingsMessage.setDefaultCompressionFraction(compressionFraction);
        }
        // Called after the lock is released so the send loop can pick the message up.
        wakeup();
    }

    void prepareForDataTransfer()
    {
        mManager.prepareForDataTransfer();
    }

    StreamingImageTaskExecutor getStreamingImageTaskExecutor()
    {
        return mStreamingImageTaskExecutor;
    }

    synchronized boolean setTaskExecutorException(final Throwable t)
    {
        // Records the failure only while servicing. A false return tells the caller it was not
        // recorded.
        if (isServicing()) {
            mTaskExecutorException = t;
            return true;
        } else {
            return false;
        }
    }

    protected synchronized void handleNextIteration()
    {
        if (mTaskExecutorException == null) return;
        Throwable t = mTaskExecutorException;
        // Cleared before throwing so each failure is rethrown only once.
        mTaskExecutorException = null;
        throw new RuntimeException(t);
    }

    protected Message createOutgoingMessage()
    {
        Message message = null;
        if (getState() == State.UNCONNECTED) {
            debug("Sending connect request");
            // The state is advanced before the connect request is built.
            advanceState(null);
            message = createConnectRequestMessage();
        } else if (getState() == State.DATA_EXCHANGE) {

            // Only one message is returned per call, so active images and ROI requests wait while
            // settings are pending.
            message = getSeriesSettingsMessage();

            if (message == null) message = getActiveImageMessage();

            if (message == null) message = createRoiRequestMessage();
        }
        return message;
    }

    private Message getSeriesSettingsMessage()
    {
        // Take-and-clear under the lock sends each settings message once. A later setter call
        // starts a new one.
        synchronized (mLockForSeriesSettings) {
            if (mSeriesSettingsMessage != null) {
                Message message = mSeriesSettingsMessage;
                mSeriesSettingsMessage = null;
                return message;
            }
        }
        return null;
    }

    private Message createRoiRequestMessage()
    {
        // Only the first image with a pending ROI request is sent per call. It is serialized into
        // the shared output buffer, and the written length goes into the message.
        final byte[] outputBuffer = getOutputBuffer();
        final ImmutableList images = mManager.getStreamingImages();
        for (Iterator iter = images.iterator(); iter.hasNext();) {
            IncomingStreamingImage image = (IncomingStreamingImage)iter.next();
            if (!image.haveRoiRequest()) continue;
            try {
                int length = image.serializeRoi(outputBuffer, outputBuffer.length);
                int seriesIndex = image.getImageId().getSeriesHeaderIndex();
                Message roiRequestMessage = new RoiRequestMessage(outputBuffer, seriesIndex, length);
                return roiRequestMessage;
            }
            catch (StreamingImageException e) {
                // A serialization failure is logged and turned into a disconnect message instead
                // of an ROI request.
                String description = e.toString();
                error("Caught error - disconnecting: " + description, e);
                return new DisconnectMessage(2, description);
            }
        }
        return null;
    }

    private Message getActiveImageMessage()
    {
        Message message = null;
        if (mActiveImagesChanged) {
            // Clearing the flag before reading the manager's list means a change signalled during
            // the read sets it again and leads to another message.
            mActiveImagesChanged = false;
            message = new ActiveImageRequestMessage(mManager.getActiveImages());
        }
        return message;
    }

    void setActiveImages()
    {
        mActiveImagesChanged = true;
        wakeup();
    }

    public void createStreamingImage(final ImageFormat imageFormat,
                                     final ImageId imageId, final long uncompressedSizeInBytes,
                                     final ImmutableMap attributes)
        throws J2cProtocolException
    {
        mManager.createStreamingImage(imageFormat, imageId, uncompressedSizeInBytes, attributes);
    }

    IncomingStreamingImage getStreamingImage(final ImageId imageId) throws
        J2cProtocolException
    {
        return mManager.getStreamingImage(imageId);
    }


    void setSeriesHeader(final SeriesHeader header) throws J2cProtocolException
    {
        // Pause state is set before the header reaches the manager.
        setPauseState();
        mManager.setSeriesHeader(header);
    }

    void allRequestedDataReceived()
    {
        mManager.allRequestedDataReceived();
    }

    void bitmapOverlayDataReceived(final String imageUid, final int overlayId, final byte[] rgbaData)
    {
        mManager.bitmapOverlayDataReceived(imageUid, overlayId, rgbaData);
    }

    protected void logConnectionStats()
    {
        PrintfFormat fmt = new PrintfFormat("%.3f");

        long connectionTime = getConnectionStopWatch().getCumulativeTime();
        long readTime = getReadStopWatch().getCumulativeTime();
        long pauseTime = getPauseStopWatch().getCumulativeTime();
        double megaBytesRead = (double)getBytesRead() / (1024 * 1024);

        StringBuffer buffer = new StringBuffer("Wavelet streaming of series");
        buffer.append(" using wavelet connection: " + mManager.getConnectionParameters());
        buffer.append(" is now complete: ");
        buffer.append("Elapsed time ").append(connectionTime).append(" ms");
        buffer.append(", ").append(fmt.sprintf(megaBytesRead)).append(" MB read");
        buffer.append(", paused for ").append(pauseTime).append(" ms");
        buffer.append(", blocked or reading for ").append(readTime).append(" ms");

        // Pause time is left out of the rate. For example, 3000 ms connected, 1000 paused, 1500
        // reading and 4 MB give elapsed 2000 ms, a rate of 2.000 MB/s and 25.000% reading.
        long elapsedTime = connectionTime - pauseTime;
        long readTimeWithoutPause = readTime - pauseTime;

        // Rates are added only above 0.1 MB and 500 ms, which also keeps the divisor positive.
        if (megaBytesRead > MIN_MEGA_BYTES_READ_FOR_LOGGING &&
                        elapsedTime > MIN_TIME_FOR_LOGGING) {
            double readRate = megaBytesRead / (double)elapsedTime * 1000;
            double percentTimeReading = 100 * (double)readTimeWithoutPause / elapsedTime;
            buffer.append(". Read throughput = " + fmt.sprintf(readRate) + " MB/s");
            buffer.append(", percent time reading = " + fmt.sprintf(percentTimeReading) + '%');
        }
        buffer.append('.');

        traceWithPrefix(">> ", buffer.toString());
    }
}
