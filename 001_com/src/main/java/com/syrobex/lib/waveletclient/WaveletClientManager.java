/*
 * Drives one series' wavelet streaming session on a background thread: run() repeatedly opens a
 * ProxyClient and WaveletClient, services the association, then closes both and decides from the
 * disconnect status and an error accumulator whether to connect again. Incoming series headers and
 * image metadata, passed to setSeriesHeader and createStreamingImage, rebuild the StreamingSeries
 * and track when every image of a SOP instance has arrived. Caller threads block in
 * getSeriesHeader until the header or an initial connection failure is recorded, and both of those
 * notifyAll on this monitor. Settings such as compression fraction, active images, full-image
 * requests and pause state are stored here and pushed to the live client, and the quality-raising
 * ones force a disconnect and reconnect. A reference count, to which run() adds its own hold,
 * keeps the loop alive and closes everything when it reaches zero.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.SetMultimap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.ActiveImageSet;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.J2cInconsistentDataException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cSeriesWithoutImageDataException;
import com.syrobex.lib.logging.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is the manager class that powers on and maintains a wavelet client. When
 * {@link #run()} is called, it starts up a {@link WaveletClient} and repopulates the
 * {@link IncomingStreamingImage}'s. If the WaveletClient needs to be closed, it is closed.
 * 
 * WaveletClient can automatically reconnect on exception.
 * 
 * This class <i>must</i> be terminated via {@link #decrementReferenceCount()}
 */
public class WaveletClientManager implements Runnable {

  /* Maximum amount of time (in ms) this class will wait for a series header before throwing an exception. */
  private static final int MAX_SERIES_HEADER_WAIT_TIME = 600000;

  private final WaveletConnectionParameters mConnectionParameters;

  private final String mSeriesUid;

  /**
   * Null until the first header is accepted; getSeriesHeader blocks on that, while
   * createStreamingImage and the SOP instance bookkeeping read it without a check, so they need a
   * header first.
   */
  private volatile SeriesHeader mSeriesHeader;
  /**
   * Starts as an interim series and is replaced by initStreamingSeries for every accepted header,
   * after the previous series' images are closed.
   */
  private volatile StreamingSeries mStreamingSeries = new InterimStreamingSeries();

  /**
   * Maps each SOP instance UID to the image IDs whose metadata has not yet arrived; rebuilt from
   * each new header and drained by notifyIfSopInstanceInfoComplete.
   */
  private SetMultimap mSopInstanceToPendingImageInfos;

  private final WaveletClientListener mWaveletClientListener;

  private final StreamingImageTaskExecutor mStreamingImageTaskExecutor;

  /**
   * Flipped once by close(), so a second close does nothing.
   */
  private final AtomicBoolean mIsOpen = new AtomicBoolean(true);
  /**
   * Count of holders; run() takes one itself and loops while anyone else holds one, and reaching
   * zero closes the manager.
   */
  private final AtomicInteger mReferenceCounter = new AtomicInteger(0);

  /**
   * Retrying stops when at least three errors have piled up and more than 20000 ms have passed
   * since the first of them; any clean pass clears the list.
   */
  private final ErrorAccumulator mErrorAccumulator = new ErrorAccumulator(3, 20000L);

  /**
   * Counts pause and resume requests so their net effect can be replayed onto each new
   * WaveletClient.
   */
  private final PauseControl mPauseControl = new PauseControl();

  private volatile ProxyClient mProxyClient;

  /**
   * Null whenever no connection is open; readers copy it to a local before use because the run
   * thread can clear it at any time.
   */
  private volatile WaveletClient mWaveletClient;

  private volatile double mDefaultCompressionFraction = 1.0d;

  /**
   * Never null: setActiveImages replaces null or empty sets with the minimal set.
   */
  private volatile ActiveImageSet mActiveImages = createMinimalActiveImageSet();

  /**
   * Set when a connection fails before any header arrived, or when the server reports a series
   * without image data; getSeriesHeader rethrows it to waiting callers.
   */
  private volatile J2cProtocolException mInitialConnectionException = null;

  // This is set to true by default so the wavelet client connects on the first pass.
  private volatile boolean mNeedConnection = true;
  /**
   * Set by disconnectAndReconnect and consumed by checkForReconnect in the run loop, which turns
   * it back into a connection request.
   */
  private volatile boolean mHasToReconnect = false;
  /**
   * Image IDs for which full quality was requested; createStreamingImage passes membership on to
   * each image it creates.
   */
  private final Set mRequestedFullImageIds = Collections.synchronizedSet(new HashSet());

  /**
   * Longest the run loop sleeps between checks, so a dropped reference count or a reconnect flag
   * is seen within about a second even without a notify.
   */
  private static final long IMAGE_UPDATE_POLL_INTERVAL = 1000L;

  private final LogDebugInfo mDebugInfo;
  private final PrefixLog mPrefixLog;

  public WaveletClientManager(
      Debug debug,
      WaveletConnectionParameters connectionParameters,
      String seriesUid,
      WaveletClientListener waveletClientListener,
      StreamingImageTaskExecutor streamingImageTaskExecutor,
      LogDebugInfo debugInfo) {

    // Only the listener is checked; nearly every callback forwards to it.
    if (waveletClientListener == null) {
      throw new IllegalArgumentException("waveletClientListener should not be null");
    }

    mSeriesUid = seriesUid;
    mDebugInfo = debugInfo;
    mStreamingImageTaskExecutor = streamingImageTaskExecutor;
    mPrefixLog = new PrefixLog(debug, mDebugInfo.getPrefix());
    mWaveletClientListener = waveletClientListener;
    mConnectionParameters = connectionParameters;
  }

  void prepareForDataTransfer() {
    mWaveletClientListener.prepareForDataTransfer();
  }

  /**
   * Set the SeriesHeader.
   * 
   * @param seriesHeader to use
   * @throws J2cProtocolException if data is inconsistent
   */
  synchronized void setSeriesHeader(SeriesHeader seriesHeader) throws J2cProtocolException {
    // Validation runs against the old header before anything is replaced, so a header rejected
    // there leaves the previous state intact.
    try {
      validateSeriesHeader(seriesHeader);
      // Also registers the current client with PauseControl, so pause and resume requests reach it
      // only from this point on; a null client is ignored.
      mPauseControl.restorePauseState(mWaveletClient);
      mSeriesHeader = seriesHeader;
      // Every image ID of the new header starts out pending.
      mSopInstanceToPendingImageInfos = createPendingStreamingImageMap(seriesHeader);
      initStreamingSeries(ImmutableSet.copyOf(seriesHeader.getImageIds()));
    } catch (SeriesHeaderMissingValueException e) {
      throw new J2cProtocolException(e);
    } finally {
      // Runs even on failure, waking getSeriesHeader waiters so they return the header or recheck
      // their timeout and the initial exception.
      notifyAll();
    }
  }

  /**
   * Several image IDs may share one SOP instance UID; HashMultimap keeps each UID and ID pair only
   * once.
   */
  private SetMultimap createPendingStreamingImageMap(SeriesHeader seriesHeader) {
    SetMultimap imageMap = HashMultimap.create();
    for (ImageId imageId : seriesHeader.getImageIds()) {
      String sopInstanceUid = seriesHeader.getImageSopInstanceUid(imageId);
      imageMap.put(sopInstanceUid, imageId);
    }
    return imageMap;
  }

  private void validateSeriesHeader(SeriesHeader newSeriesHeader)
      throws J2cProtocolException, SeriesHeaderMissingValueException {
    if (mSeriesHeader == null) {
      // The series header has not already been set, no need to validate anything.
      return;
    }
    String errorMessage = null;
    // Image count is compared first, then per index the SOP instance UID, size and photometric
    // interpretation; only the first difference is reported, and any difference rejects the
    // header.
    if (mSeriesHeader.getNumberOfImages() != newSeriesHeader.getNumberOfImages()) {
      errorMessage = "Number of images has changed from "
          + mSeriesHeader.getNumberOfImages() + " to " + newSeriesHeader.getNumberOfImages();
    } else {
      int numberOfImages = mSeriesHeader.getNumberOfImages();
      for (int imageIndex = 0; imageIndex < numberOfImages; imageIndex++) {
        String oldUid = mSeriesHeader.getImageSopInstanceUid(imageIndex);
        String newUid = newSeriesHeader.getImageSopInstanceUid(imageIndex);
        if (!oldUid.equals(newUid)) {
          errorMessage = "SOP instance UID at index " + imageIndex
              + " changed from " + oldUid + " to " + newUid;
          break;
        }
        int oldColumns = mSeriesHeader.getImageColumns(imageIndex);
        int oldRows = mSeriesHeader.getImageRows(imageIndex);
        int newColumns = newSeriesHeader.getImageColumns(imageIndex);
        int newRows = newSeriesHeader.getImageRows(imageIndex);
        if (oldColumns != newColumns || oldRows != newRows) {
          errorMessage = "Size of image " + imageIndex
              + " changed from " + oldColumns  + "x" + oldRows + " to "
              + newColumns + "x" + newRows;
          break;
        }
        String oldPhotoMetricPreview = mSeriesHeader.getImagePhotometricInterpretation(imageIndex);
        String newPhotoMetricPreview = newSeriesHeader.getImagePhotometricInterpretation(imageIndex);
        if (!oldPhotoMetricPreview.equals(newPhotoMetricPreview)) {
          errorMessage = "Photometric interpretation of image " + imageIndex
              + " changed from " + oldPhotoMetricPreview + " to " + newPhotoMetricPreview;
          break;
        }
      }
    }
    if (errorMessage != null) {
      // J2cInconsistentDataException is the one error that retryConnectionOnException never
      // retries.
      throw new J2cInconsistentDataException(errorMessage);
    }
  }

  /*
   * If the SeriesHeader has not already been set, the current thread will be
   * blocked until the series header arrives, the initial connection fails,
   * or the maximum wait time has elapsed.
   * 
   * @return SeriesHeader for this WaveletClientManager's series
   */
  public synchronized SeriesHeader getSeriesHeader() throws J2cProtocolException {
    // The timeout counts from entry to this call, not from the start of the connection.
    long startRequestTime = System.currentTimeMillis();
    while (mSeriesHeader == null) {
      if (mInitialConnectionException != null) {
        throw mInitialConnectionException;
      }

      long duration = System.currentTimeMillis() - startRequestTime;
      // Checking before waiting also keeps the wait argument positive, since wait(0) would block
      // with no timeout; after 599000 ms the next wait is 1000 ms.
      if (duration >= MAX_SERIES_HEADER_WAIT_TIME) {
        throw new J2cProtocolException(
            "Wavelet client timeout after " + duration / 1000.0 + " seconds "
                + "(connection parameters: " + mConnectionParameters + ")");
      }
      try {
        // wait releases the monitor so setSeriesHeader and setInitialConnectionException can run
        // and notify; interrupts and spurious wakeups just loop back to the checks.
        wait(MAX_SERIES_HEADER_WAIT_TIME - duration);
      } catch (InterruptedException ignored) {
        // Ignored
      }
    }
    return mSeriesHeader;
  }

  public double getDefaultCompressionFraction() {
    return mDefaultCompressionFraction;
  }

  public void createStreamingImage(ImageFormat imageFormat, ImageId imageId,
      long uncompressedSize, ImmutableMap imageMetaData) throws J2cProtocolException {
    try {
      // Read per image, so an ID requested before its metadata arrives is created as a full image.
      boolean fullImageRequested = mRequestedFullImageIds.contains(imageId);
      ImageSampleModel imageSampleModel = createImageSampleModel(imageId);
      mStreamingSeries.createImage(imageFormat, imageId, imageSampleModel, uncompressedSize,
          imageMetaData, fullImageRequested);
      // Reached only after the image is created; if createImage throws, the ID stays pending.
      notifyIfSopInstanceInfoComplete(imageId);
    } catch (StreamingImageException e) {
      throw new J2cProtocolException(e);
    }
  }

  private ImageSampleModel createImageSampleModel(ImageId imageId) {
    return ImagingDicomUtils.createImageSampleModel(mSeriesHeader.getValueAccessor(imageId));
  }

  /**
   * If all {@link ImageId}'s having the same {@link SeriesHeader#getImageSopInstanceUid(ImageId) SOP instance UID} as
   * the one specified via {@code imageId} have arrived at this
   * {@link WaveletClientManager} then we trigger a
   * {@link WaveletClientListener#sopInstanceInfoComplete(String) sop instance info complete event}.
   *
   * @param imageId newly arrived image
   */
  private void notifyIfSopInstanceInfoComplete(ImageId imageId) {
    // Example: if UID A maps to IDs 1 and 2, the arrival of 1 leaves {2} pending and fires
    // nothing; the arrival of 2 empties A and fires sopInstanceInfoComplete once.
    String sopInstanceUid = mSeriesHeader.getImageSopInstanceUid(imageId);
    checkExpectedPendingImage(sopInstanceUid, imageId);
    mSopInstanceToPendingImageInfos.remove(sopInstanceUid, imageId);
    boolean allImageInfoPresent = !mSopInstanceToPendingImageInfos.containsKey(sopInstanceUid);
    if (allImageInfoPresent) {
      mWaveletClientListener.sopInstanceInfoComplete(sopInstanceUid);
    }
  }

  private void checkExpectedPendingImage(String sopInstanceUid, ImageId imageId) {
    // An ID whose metadata arrives a second time, or one not in the header, fails here because its
    // pending entry is already gone or never existed.
    if (!mSopInstanceToPendingImageInfos.containsEntry(sopInstanceUid, imageId)) {
      throw new IllegalStateException("Expected entry in pending streaming image map for SopInstance=" +
          sopInstanceUid + " and ImageId=" + imageId);
    }
  }

  public ImmutableList getStreamingImages() {
    return mStreamingSeries.getImages();
  }

  /**
   * Replaces the streaming series with a new one for the given image IDs,
   * after checking that the image count is consistent.
   */
  @VisibleForTesting
  protected void initStreamingSeries(ImmutableSet imageIds) throws J2cProtocolException {
    // Consistency is checked before the old images are closed, so a mismatch leaves the current
    // series in place.
    checkSeriesConsistency(mStreamingSeries, imageIds);
    // Close images used by previous streaming series (if any).
    mStreamingSeries.closeImagesAndWait();
    mStreamingSeries = new DefaultStreamingSeries(imageIds,
        new DefaultStreamingImageFactory(), mStreamingImageTaskExecutor,
        mWaveletClientListener, this, mPrefixLog);
  }

  private static void checkSeriesConsistency(StreamingSeries streamingSeries,
      ImmutableSet imageIds) throws J2cInconsistentDataException {
    int streamingSeriesTotalImageCount = streamingSeries.getSeriesTotalImageCount();
    // A current total of zero or less skips the check, so any new count is accepted.
    if (streamingSeriesTotalImageCount > 0) {
      int newSeriesTotalImageCount = imageIds.size();
      if (streamingSeriesTotalImageCount != newSeriesTotalImageCount) {
        throw new J2cInconsistentDataException("Number of images has changed on "
            + "the server from " + streamingSeries.getSeriesTotalImageCount()
            + " to " + imageIds.size());
      }
    }
  }

  public IncomingStreamingImage getStreamingImage(ImageId imageId) {
    return mStreamingSeries.getImage(imageId);
  }

  public void requestFullImage(ImageId imageId) {
    // Recorded before the reconnect so images recreated on the next connection see the request.
    mRequestedFullImageIds.add(imageId);
    // To request an uncompressed image, disconnect and discard partial data, then reconnect.
    mStreamingSeries.invalidate();
    disconnectAndReconnect("Increase image quality");
  }

  public boolean initDefaultCompressionFraction(double defaultCompressionFraction) {
    // Values of 1.0 or more are clamped to 1.0, and if the current fraction is already at least
    // 1.0 nothing changes and false is returned. Example: current 0.5, request 2.0 stores 1.0 and
    // returns true; current 1.0, request 1.5 returns false. Any value below 1.0 is stored and
    // returns true, even if unchanged.
    if (defaultCompressionFraction >= 1.0d) {
      if (mDefaultCompressionFraction >= 1.0d) {
        return false;
      }
      defaultCompressionFraction = 1.0d;
    }
    mDefaultCompressionFraction = defaultCompressionFraction;
    // Local copy because the run thread can null the field between the check and the call.
    WaveletClient waveletClient = mWaveletClient; 
    if (waveletClient != null) {
      waveletClient.setDefaultCompressionFraction(mDefaultCompressionFraction);
    }
    return true;
  }

  /*
   * If the default compression fraction has been increased, discard existing
   * data and reconnect.
   */
  public void setDefaultCompressionFraction(double defaultCompressionFraction) {
    // The finally block runs even on the early return, so streaming is always required again
    // afterwards, including right after the disconnect requested below.
    try {
      // Captured before init so the comparison below sees the previous value.
      double oldCompressionFraction = mDefaultCompressionFraction;
      if (!initDefaultCompressionFraction(defaultCompressionFraction)) {
        return;
      }
      if (mWaveletClient != null) {
        // Only a higher fraction discards data: 0.3 to 0.6 invalidates and reconnects, while 0.6
        // to 0.3 just pushes the value to the live client.
        if (oldCompressionFraction < mDefaultCompressionFraction) {
          // The user is asking for more quality, so discard existing data and
          // reconnect 
          mStreamingSeries.invalidate();
          disconnectAndReconnect("Change default compression fraction");
        }
      }
    } finally {
      // Make sure to begin streaming again.
      requireConnection(true);
    }
  }

  private void disconnectAndReconnect(String description) {
    synchronized (this) {
      // Set under the monitor that checkForReconnect reads, before the disconnect is requested.
      mHasToReconnect = true;
      // Status 0 is the disconnect status connectAndService treats as a clean end, so this
      // reconnect does not count as an error.
      requestDisconnect(0, description);
    }
  }

  private synchronized void requireConnection(boolean needConnection) {

    // notifyAll wakes the run loop's poll wait and any getSeriesHeader waiters; clearing the flag
    // does not notify.
    mNeedConnection = needConnection;
    if (needConnection) {
      notifyAll();
    }

    // The listener is told on every call, even when the value did not change.
    mWaveletClientListener.requireStreaming(needConnection);
  }

  public void closeStreamingImage(IncomingStreamingImage image) {
    mStreamingSeries.closeImage(image);
  }

  public void setActiveImages(ActiveImageSet activeImages) {
    ActiveImageSet currentActiveImages = getActiveImages();
    // A set matching the current one changes nothing and is not pushed to the client.
    if (currentActiveImages != null && currentActiveImages.imagesMatch(activeImages)) {
      return;
    }
    if (activeImages == null || activeImages.size() == 0) {
      // If there are no active images, request minimal data
      activeImages = createMinimalActiveImageSet();
    }
    mActiveImages = activeImages;
    WaveletClient waveletClient = mWaveletClient; 
    if (waveletClient != null) {
      waveletClient.setActiveImages();
    }
  }

  ActiveImageSet getActiveImages() {
    return mActiveImages;
  }

  public void incrementReferenceCount() {
    mReferenceCounter.incrementAndGet();
  }

  public void decrementReferenceCount() {
    // Closing on zero or below also covers extra decrements; close() itself acts only once.
    if (mReferenceCounter.decrementAndGet() <= 0) {
      close();
    }
  }

  private int getReferenceCounter() {
    return mReferenceCounter.get();
  }

  private void close() {
    // compareAndSet lets exactly one caller proceed even if several threads reach zero together.
    if (!mIsOpen.compareAndSet(true, false)) {
      // Already closed.
      return;
    }
    closeStreamingImages();
    closeWaveletClient();
  }

  private void closeStreamingImages() {
    mStreamingSeries.closeImages();
  }

  @Override
  public void run() {
    debug("Starting WaveletClientManager with protocol version "
        + Association.getProtocolVersionString());

    // The run thread's own hold: the loop continues while the count exceeds 1, meaning another
    // holder remains. Example: a caller holds 1 and run raises it to 2; when the caller drops it
    // to 1 the loop ends within a poll interval, and run's own decrement reaches 0 and closes.
    incrementReferenceCount();
    boolean initialPass = true;
    while (getReferenceCounter() > 1) {
      // Connection attempts happen only while initialPass is true, and connectAndService returns
      // false when it gives up. When connection is not needed, the pass only looks for a pending
      // reconnect, which sets mNeedConnection so that, while initialPass is still true, the next
      // pass connects.
      if (initialPass && mNeedConnection) {
        initialPass = connectAndService();
      } else if (checkForReconnect()) {
        // Skips the poll wait so the reconnect starts at once.
        continue;
      }
      synchronized (this) {
        try {
          // Woken early by notifyAll from requireConnection(true), setSeriesHeader or
          // setInitialConnectionException.
          wait(IMAGE_UPDATE_POLL_INTERVAL);
        } catch (InterruptedException e) {
          // Ignored.
        }
      }
    }
    decrementReferenceCount();
    debug("Ending WaveletClientManager");
  }

  private boolean checkForReconnect() {
    synchronized (this) {
      if (mHasToReconnect) {
        // Cleared before connection is requested, so one disconnectAndReconnect yields one
        // reconnect.
        mHasToReconnect = false;
        requireConnection(true);
        return true;
      }
    }
    return false;
  }

  private boolean connectAndService() {
    Throwable exception = null;
    boolean initialPass = true;
    try {
      connectWaveletClient();

      // Returns when the association ends; the client's disconnect message then decides what
      // follows.
      mWaveletClient.serviceAssociation();

      DisconnectMessage disconnectMessage = getDisconnectMessage();
      // Status 6 is handled as a series without image data: the error is stored for
      // getSeriesHeader callers, streaming is no longer required, and false is returned so run
      // stops connecting.
      if (disconnectMessage != null && disconnectMessage.getStatus() == 6) {
        setInitialConnectionException(new J2cSeriesWithoutImageDataException(disconnectMessage.getDescription()));
        requireConnection(false);
        initialPass = false;
      } else if (disconnectMessage != null && disconnectMessage.getStatus() != 0) {
        // A disconnect with a non-zero status is handled as if we got an exception.
        exception = new J2cProtocolException(disconnectMessage.getDescription());
      } else {
        // A missing disconnect message or status 0 ends with no error, so the error list is reset
        // below.
        requireConnection(false);
      }
    } catch (Throwable e) {
      exception = e;
    }
    // Both clients are closed on every path, including after exceptions.
    closeWaveletClient();
    if (!initialPass) {
      // The series has no image data: do not connect again.
      return false;
    }
    return retryConnectionOnException(exception);
  }

  private boolean retryConnectionOnException(Throwable exception) {
    boolean shouldRetry;

    // Only failures before the first header reach getSeriesHeader callers; later ones are just
    // logged and counted.
    if (exception != null && mSeriesHeader == null) {
      setInitialConnectionException(exception);
    }

    // An exception while connection is no longer required, for example after requestDisconnect, is
    // treated like a clean end and resets the error list.
    if (exception != null && mNeedConnection) {
      // Exception detected
      mPrefixLog.error("Exception in wavelet connection: " + exception.getMessage(), exception);
      mErrorAccumulator.addError(exception);
      // Example: errors at 0 s, 5 s and 10 s reach three but not the 20 s window, so the client
      // retries; a fourth at 25 s stops it. Inconsistent data stops at once, and the listener gets
      // the latest error.
      if (mErrorAccumulator.reachedLimit() || exception instanceof J2cInconsistentDataException) {
        // Do not retry in this case
        shouldRetry = false;
        mWaveletClientListener.reportError(mErrorAccumulator.getLastError());
      } else {
        // Retry again
        shouldRetry = true;
      }
    } else {
      // No failure detected
      mErrorAccumulator.reset();
      shouldRetry = true;
    }

    return shouldRetry;
  }

  private void connectWaveletClient() throws J2cProtocolException {
    trace("Loading series using wavelet connection: " + mConnectionParameters);
    // A fresh proxy and client are built for every connection; nothing is reused from the previous
    // one.
    mProxyClient = new ProxyClient(mConnectionParameters);
    mProxyClient.connect();
    // Update connection parameters with the proxy type actually used
    mConnectionParameters.setProxyType(mProxyClient.getConnectionParameters().getProxyType());
    mWaveletClient = new WaveletClient(this, mProxyClient, mSeriesUid, mStreamingImageTaskExecutor, mDebugInfo);
    mWaveletClient.setDebug(mPrefixLog);
    // The latest compression fraction and active images are pushed so a reconnect starts from
    // current settings.
    mWaveletClient.setDefaultCompressionFraction(mDefaultCompressionFraction);
    mWaveletClient.setActiveImages();
  }

  private void closeWaveletClient() {
    debug("Closing wavelet connection: " + mConnectionParameters);
    // Local copies because other threads read these fields; the fields are nulled only after both
    // are closed.
    WaveletClient waveletClient = mWaveletClient;
    ProxyClient proxyClient = mProxyClient;
    if (waveletClient != null) {
      waveletClient.close();
    }
    if (proxyClient != null) {
      proxyClient.close();
    }
    mWaveletClient = null;
    mProxyClient = null;
    // The pause counter is kept, so it can be replayed onto the next client.
    mPauseControl.clearWaveletClient();
  }

  private synchronized void setInitialConnectionException(Throwable mInitialConnectionException) {
    // The parameter shadows the field, hence the explicit this; other throwables are wrapped so
    // getSeriesHeader can rethrow a J2cProtocolException.
    if (mInitialConnectionException instanceof J2cProtocolException) {
      this.mInitialConnectionException = (J2cProtocolException) mInitialConnectionException;
    } else {
      this.mInitialConnectionException = new J2cProtocolException(
          "Exception thrown in wavelet thread", mInitialConnectionException);
    }
    notifyAll();
  }

  public void resumeConnection() {
    mPauseControl.resumeConnection();
  }

  public void pauseConnection() {
    mPauseControl.pauseConnection();
  }

  private DisconnectMessage getDisconnectMessage() {
    WaveletClient waveletClient = mWaveletClient;
    if (waveletClient == null) {
      return null;
    }
    return waveletClient.getDisconnectMessage();
  }

  public void requestDisconnect(int status, String description) {
    requireConnection(false);
    // Without a live client only the flag changes; no message is queued for a later connection.
    WaveletClient waveletClient = mWaveletClient;
    if (waveletClient == null) {
      // The wavelet connection may not be established yet
      return;
    }
    waveletClient.setDisconnectMessage(
        new DisconnectMessage(status, description));
  }

  public WaveletConnectionParameters getConnectionParameters() {
    return mConnectionParameters;
  }

  void allRequestedDataReceived() {
    // Streaming stops being required only once the series reports it is complete.
    if (mStreamingSeries.isStreamingComplete()) {
      requireConnection(false);
    }
  }

  void bitmapOverlayDataReceived(String sopInstanceUid, int frameNumber, byte[] bitmapData) {
    mWaveletClientListener.bitmapOverlayDataReceived(sopInstanceUid, frameNumber, bitmapData);
  }

  public boolean isConnectionRequired() {
    return mNeedConnection;
  }

  private static ActiveImageSet createMinimalActiveImageSet() {
    // One-element set holding 0; also the initial value of mActiveImages.
    return new ActiveImageSet(Arrays.asList(0));
  }

  /**
   * Net pause count: each pause adds 1 and each resume subtracts 1, so it can go negative. The
   * client reference is set by restorePauseState and cleared on close, and calls on the client are
   * made outside the lock.
   */
  static class PauseControl {
    private int mPauseCounter = 0;
    private WaveletClient mWaveletClient = null;

    final void pauseConnection() {
      WaveletClient waveletClient;
      synchronized (this) {
        mPauseCounter++;
        waveletClient = mWaveletClient;
      }
      if (waveletClient != null) {
        waveletClient.pause();
      }
    }

    public void resumeConnection() {
      WaveletClient waveletClient;
      synchronized (this) {
        mPauseCounter--;
        waveletClient = mWaveletClient;
      }
      if (waveletClient != null) {
        waveletClient.resume();
      }
    }

    /**
     * Replays the net count onto the new client: two pauses and one resume leave 1, so pause() is
     * called once; a count of -2 calls resume() twice, and zero makes no calls.
     */
    final void restorePauseState(WaveletClient waveletClient) {
      if (waveletClient == null) {
        return;
      }
      int pauseCounter;
      synchronized (this) {
        mWaveletClient = waveletClient;
        pauseCounter = mPauseCounter;
      }
      if (pauseCounter > 0) {
        for (int i = 0; i < pauseCounter; i++) {
          waveletClient.pause();
        }
      } else if (pauseCounter < 0) {
        for (int i = 0; i < -pauseCounter; i++) {
          waveletClient.resume();
        }
      }
    }

    final void clearWaveletClient() {
      synchronized (this) {
        mWaveletClient = null;
      }
    }
  }

  public static class ErrorAccumulator {

    private final int mErrorThreshold;
    private final long mMinimumTime;

    private List mErrorList = new ArrayList();
    /**
     * Set when the first error after a reset is added; reset leaves it, but the next add
     * overwrites it.
     */
    private long mStartTime;

    public ErrorAccumulator(int errorThreshold, long minimumTime) {
      mErrorThreshold = errorThreshold;
      mMinimumTime = minimumTime;
    }

    public synchronized void reset() {
      mErrorList.clear();
    }

    public synchronized void addError(Throwable error) {
      mErrorList.add(error);
      if (mErrorList.size() == 1) {
        mStartTime = System.currentTimeMillis();
      }
    }

    public synchronized boolean reachedLimit() {
      // Both conditions are needed: three quick errors do not stop retries until more than the
      // minimum time has passed since the first.
      return mErrorList.size() >= mErrorThreshold
          && (System.currentTimeMillis() - mStartTime) > mMinimumTime;
    }

    public synchronized Throwable getLastError() {
      // Callers must add an error first; on an empty list this throws.
      return (Throwable) mErrorList.get(mErrorList.size() - 1);
    }

  }

  public void trace(String message) {
    mPrefixLog.trace(message);
  }

  public void debug(String message) {
    mPrefixLog.debug(message);
  }

  void handleTaskExecutorException(Throwable e) {
    WaveletClient waveletClient = mWaveletClient;
    // The live client gets the first chance to take the exception; if there is none or it returns
    // false, the listener reports it.
    if (waveletClient == null || !waveletClient.setTaskExecutorException(e)) {
      mWaveletClientListener.reportError(e);
    }
  }
}
