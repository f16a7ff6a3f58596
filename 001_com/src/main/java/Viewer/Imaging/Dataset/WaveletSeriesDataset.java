/*
 * Reads one series over a wavelet streaming connection and splits it into several image datasets.
 * The constructor starts a WaveletClientManager on its own thread, holds one client reference per
 * dataset and builds a BufferConfig slot for each. WaveletReaderListener carries client callbacks
 * back here. Each created dataset is registered, queued for reading, and given pending sizes,
 * decompression requests and overlays. Loading a dataset releases its slot and reference, and once
 * every slot is released the reader disconnects and unregisters.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.BitmapOverlayProcessor;
import MelvaVo.StreamReader;
import MelvaVo.StreamReaderManager;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.ActiveImageSet;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientListener;
import com.syrobex.lib.waveletclient.WaveletClientManager;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.imagesource.WaveletDecompressionController;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WaveletSeriesDataset
   extends SeriesReader
   implements StreamReader
{
   /**
    * Reader threads run one step below normal priority.
    */
   private static final int THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;
   /**
    * At most one error message is logged per minute.
    */
   private static final long ERROR_LOG_INTERVAL_MS = 60 * 1000;

   /**
    * Time of the last logged error; starting at zero lets the first error through.
    */
   private long lastErrorTime = 0;
   /**
    * Shared across instances and used only to number reader thread names.
    */
   private static volatile int threadCount = 0;
   WaveletClientManager waveletClient;
   /**
    * Overlay data arriving from the client is held here until its dataset exists, then published
    * in createDataset.
    */
   BitmapOverlayProcessor overlayReceiver;
   /**
    * Compressed sizes reported by the client wait here and are applied to each dataset as it is
    * created.
    */
   final PendingSizeCache sopInstanceTracker;
   final WaveletDecompressionController decompressionController;

   /**
    * Create a new stream reader that opens a wavelet connection for the
    * specified series.
    *
    * @param connectionParameters The configuration parameters needed
    * to open this connection.
    * @param seriesUid The unique identifier for this series.
    * @param calibrationFactorProvider If non-null, provides the initial
    * default compression fraction for this series.
    * @throws J2cProtocolException If the series cannot be initialized from
    * the wavelet connection.
    */
   public WaveletSeriesDataset(
      WaveletConnectionParameters connectionParameters,
      String seriesUid,
      CompressionFractionProvider calibrationFactorProvider,
      SeriesSplittingOptions splittingOptions,
      LogDebugInfo connectionLogger,
      StreamingImageTaskExecutor imageTaskExecutor)
      throws J2cProtocolException
   {
      setLogPrefix(connectionLogger.getPrefix());
      // Both helpers must exist before startClient, because the listener's callbacks reach them
      // through this object once the reader thread runs.
      overlayReceiver = new BitmapOverlayProcessor(this);
      sopInstanceTracker = new PendingSizeCache(this, createImageProvider());

      startClient(seriesUid, connectionParameters, new WaveletReaderListener(this),
                  imageTaskExecutor, connectionLogger);
      // Built after startClient because it needs the client instance.
      decompressionController = new WaveletDecompressionController(waveletClient,
         StreamingImageTaskExecutor.getInstance());

      boolean success = false;
      try
      {
         // Initialization must come before createImageSlots, which sizes its array from the
         // dataset count this call sets.
         initialize(waveletClient.getSeriesHeader(), splittingOptions.createMatcher(true));
         createImageSlots();
         // startClient already took one reference, so this adds one per extra dataset. With three
         // datasets the count reaches three, and releaseSlot gives back one per dataset.
         for(int i = 1; i < getNumberOfDatasets(); ++i)
            waveletClient.incrementReferenceCount();
         if(calibrationFactorProvider != null)
            initCompressionFraction(calibrationFactorProvider.getCompressionFraction(getSeriesHeader()));
         success = true;
      }
      catch(J2cProtocolException ej2c)
      {
         String message = "Wavelet client error: {0}";
         // The exception text is sent with the disconnect request before the exception is
         // rethrown.
         waveletClient.requestDisconnect(3,
            MessageFormat.format(message, ej2c.toString()));
         throw ej2c;
      }
      finally
      {
         // On any failure, including unchecked exceptions, the reference taken by startClient is
         // returned.
         if(!success)
            waveletClient.decrementReferenceCount();
      }
   }

   private void startClient(
      String seriesUid,
      WaveletConnectionParameters connectionParameters,
      WaveletClientListener readerListener,
      StreamingImageTaskExecutor imageTaskExecutor,
      LogDebugInfo connectionLogger)
   {
      waveletClient = new WaveletClientManager(DebugManager.getDefault(), connectionParameters,
             seriesUid, readerListener, imageTaskExecutor, connectionLogger);
      // The first reference is taken before the thread starts.
      waveletClient.incrementReferenceCount();
      Thread readerThread = new Thread(waveletClient);
      // Names look like "WaveletSeriesReader-1:" followed by the series uid.
      readerThread.setName("WaveletSeriesReader-"+ ++threadCount + ":" + seriesUid);
      readerThread.setPriority(THREAD_PRIORITY);
      readerThread.start();
   }

   public WaveletConnectionParameters getConnectionParameters()
   {
      return waveletClient.getConnectionParameters();
   }

   WaveletClientManager getWaveletClient()
   {
      return waveletClient;
   }

   /**
    * One slot per dataset; a non-null slot means that dataset still holds a client reference.
    */
   private BufferConfig[] imageSlots = null;
   private void createImageSlots() throws J2cProtocolException
   {
      imageSlots = new BufferConfig[getNumberOfDatasets()];
      for(int i = 0; i < imageSlots.length; ++i)
         imageSlots[i] = SeriesSizeCalculator.createSeriesInfo(getSeriesHeader(), getFrameImageIds(i));
   }

   @Override
   public double getCalibrationFactor()
   {
      // The calibration factor is the client's default compression fraction.
      return waveletClient.getDefaultCompressionFraction();
   }

   private void initCompressionFraction(double fraction)
   {
      // The default is set only while some dataset is not yet created or not loaded.
      if(!this.allImagesLoaded())
         waveletClient.initDefaultCompressionFraction(fraction);
   }

   @Override
   public void setCalibrationFactor(double fraction)
   {
      // The client default changes only while some dataset is unloaded, but every created
      // dataset's thresholds are still updated below.
      if(!this.allImagesLoaded())
         waveletClient.setDefaultCompressionFraction(fraction);
      for(int i = 0; i < getNumberOfDatasets(); ++i)
      {
         ImageDataset dataset = getDatasetAt(i);
         if(dataset != null)
         {
            for(ImageId imageId : (List<ImageId>) getImageIdList(dataset.createSeriesKey()))
            {
               updateBytesRequested(imageId, fraction);
               VolumeImageBuffer buffer = dataset.getImageBuffer(imageId);
               // Images whose buffers fall short of the new fraction have statistics disabled and
               // get a quality-request event.
               if(!VolumeImageBuffer.hasSufficientData(buffer, fraction))
               {
                  buffer.getStatistics().setEnabled(false);
                  ImageUpdateEvent event = new ImageUpdateEvent(imageId,
                     ImageUpdateCause.IMAGE_QUALITY_REQUEST);
                  dataset.getEventDispatcher().fire(event);
               }
            }
         }
      }
   }

   private boolean allImagesLoaded()
   {
      for(int i = 0; i < getNumberOfDatasets(); ++i)
      {
         ImageDataset image = getDatasetAt(i);
         // A dataset not yet created counts as unloaded; with no datasets at all, the result is
         // true.
         if(image == null || !image.isLoaded())
            return false;
      }
      return true;
   }

   @Override
   protected ImageDataset createDataset(DirectoryLock lock, int position)
   {
      // Reads the slot built in the constructor for this position.
      BufferConfig config = imageSlots[position];
      ImageDataset dataset = new LoadingImageDataset(lock, position, this, config);
      putDataset(dataset);
      // Runs after putDataset so the new dataset takes part in the completeness check.
      disconnectIfComplete();
      notifyImageCreated(dataset);
      sopInstanceTracker.applyPendingSizes(dataset);
      requestDecompress(dataset.getImageIds());
      overlayReceiver.publishPendingOverlays(dataset);
      return dataset;
   }

   private void notifyImageCreated(ImageDataset dataset)
   {
      ImageReaderSerializer.getInstance().enqueue(MemoryLimitedImageDataset.create(dataset));
   }

   private void disconnectIfComplete()
   {
      if(allImagesCopied())
      {
         logDebug("Images have received all requested data and have all been copied. "
                  + "Disconnecting from WaveletServer");
         disconnect();
      }
   }

   private boolean allImagesCopied()
   {
      for(int i = 0; i < getNumberOfDatasets(); ++i)
      {
         ImageDataset dataset = getDatasetAt(i);
         // True only when every dataset exists and reports all images complete.
         if(dataset == null || !dataset.isAllImagesComplete())
            return false;
      }
      return true;
   }

   IncomingStreamingImage getStreamingImage(ImageId imageId)
   {
      return waveletClient.getStreamingImage(imageId);
   }

   private void updateActiveImages()
   {
      // Does nothing until a client exists.
      if(waveletClient == null)
         return;
      ActiveImageSet.Builder builder = new ActiveImageSet.Builder();
      ActiveImageManager imageManager = getActiveImageManager();
      for(ImageId imageId : (Collection<ImageId>) imageManager.getImageIds())
      {
         // The server is told each scheduled image's series header index.
         Integer activeId = new Integer(imageId.getSeriesHeaderIndex());
         builder.add(activeId);
      }
      waveletClient.setActiveImages(builder.build());
   }

   private void requestDecompress(Collection images)
   {
      decompressionController.requestDecompressImages(ImmutableSet.copyOf(images));
   }

   @Override
   public void onImageRemoved(ImageId imageId)
   {
      // A removed image is requested for decompression again.
      requestDecompress(Collections.singletonList(imageId));
   }

   @Override
   public void onImageLoaded(ImageId imageId)
   {
      ImageDataset dataset = getDatasetForImage(imageId);
      // An image loaded with progress below 1.0 loses its flag and gets a quality-request event.
      if(dataset.getImageProgress(imageId) < 1.0)
      {
         dataset.setImageFlag(imageId, false);
         ImageUpdateEvent event = new ImageUpdateEvent(imageId, ImageUpdateCause.IMAGE_QUALITY_REQUEST);
         dataset.getEventDispatcher().fire(event);
      }
      // Every loaded image asks for full data, and its threshold is updated for a fraction of 1.0.
      waveletClient.requestFullImage(imageId);
      updateBytesRequested(imageId, 1.0);
   }

   @Override
   public void start()
   {
      waveletClient.resumeConnection();
   }

   @Override
   public void stop()
   {
      waveletClient.pauseConnection();
   }

   @Override
   public boolean isCacheable()
   {
      return true;
   }

   @Override
   public boolean isPrefetching()
   {
      return true;
   }

   private boolean allSlotsFilled()
   {
      boolean allFilled = true;
      // Gives false before the slots are built; otherwise true only when no slot is null.
      if(imageSlots == null)
         return false;
      for(int i = 0; i < getNumberOfDatasets(); ++i)
      {
         if(imageSlots[i] == null)
            allFilled = false;
      }
      return allFilled;
   }

   private void releaseSlot(int index)
   {
      // A slot is released at most once, so repeated calls for the same index never decrement
      // twice.
      if(imageSlots[index] != null)
      {
         waveletClient.decrementReferenceCount();
         imageSlots[index] = null;
      }
   }

   private boolean allSlotsReleased()
   {
      for(int i = 0; i < getNumberOfDatasets(); ++i)
      {
         if(imageSlots[i] != null)
            return false;
      }
      return true;
   }

   @Override
   protected void onLoadDataset(int index)
   {
      // Release and check run together so only one caller can see the last slot released.
      synchronized (this)
      {
         releaseSlot(index);
         // True once every slot is released. The reader disconnects and unregisters only after
         // every dataset is loaded.
         if(allSlotsReleased())
         {
            disconnect();
            StreamReaderManager.getInstance().unregister(this);
         }
      }
   }

   /** Asks the server for the bytes the calibration factor needs before flagging the image. */
   @Override
   public void applyOverride(ImageId imageId)
   {
      updateBytesRequested(imageId, getCalibrationFactor());
      super.applyOverride(imageId);
   }

   @Override
   public boolean isActive()
   {
      return waveletClient.isConnectionRequired();
   }

   final void disconnect()
   {
      waveletClient.requestDisconnect(0,
         "Series reader closed by client");
   }

   /**
    * Leaves the threshold alone when no streaming image exists or offsetX is already at least 1.0.
    * A non-negative server byte count becomes the threshold. Otherwise, a positive threshold is
    * replaced by bytes per sample times fraction: 2 bytes at fraction 0.5 gives 1.0.
    */
   private void updateBytesRequested(ImageId imageId, double fraction)
   {
      ImageDataset dataset = getDatasetAt(getDatasetIndex(imageId));
      IncomingStreamingImage incoming = getStreamingImage(imageId);
      if(incoming == null)
         return;
      VolumeImageBuffer buffer = dataset.getImageBuffer(imageId);
      SliceState stats = buffer.getStatistics();
      if(stats.getOffsetX() >= 1.0)
         return;
      double bytes = incoming.getBytesRequested();
      if(bytes >= 0)
         stats.setThreshold(bytes);
      else if(stats.getThreshold() > 0)
         stats.setThreshold(buffer.getBytesPerSample() * fraction);
   }

   @Override
   public boolean scheduleImages(
      Object requestKey,
      Set images,
      ActiveImagePriority predicate,
      boolean reverse)
   {
      ActiveImageManager imageManager = getActiveImageManager();
      // Returns false without changes when the same request is already scheduled.
      if(imageManager.isScheduled(requestKey, images, predicate))
         return false;
      imageManager.schedule(requestKey, images, predicate, reverse);
      // The client's active set is rebuilt from all scheduled images, and the new images are
      // requested for decompression.
      updateActiveImages();
      requestDecompress(images);
      return true;
   }

   void logError(Throwable throwable)
   {
      long now = System.currentTimeMillis();
      // Errors within a minute of the last logged one are dropped. With a log at 0 seconds, an
      // error at 30 seconds is skipped and one at 61 seconds is logged.
      if(now < lastErrorTime + ERROR_LOG_INTERVAL_MS)
         return;
      lastErrorTime = now;
      String message = "Error updating volume image {0}";
      message = MessageFormat.format(message, throwable);
      logError(message, throwable);
   }

   StreamingImageHandler createHandler(IncomingStreamingImage streamedImage)
   {
      // JPEG images go to a serializer; every other format goes to a loader.
      if(streamedImage.getImageFormat() == ImageFormat.JPEG)
         return new StreamingImageSerializer(this);

      return new StreamingImageLoader(this);
   }

   private StreamingImageLookup createImageProvider()
   {
      return new StreamingImageProvider(this);
   }
}
