package Viewer.Imaging.Dataset;

import MelvaVo.StreamReaderManager;

import Viewer.Util.Log;

import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.WaveletClientListener;

/**
 * Carries wavelet client callbacks into WaveletSeriesDataset. Incoming images go to a handler
 * chosen by format, and instance completion feeds size tracking. Overlays go to the overlay
 * processor, errors are logged and fired as events, and streaming completion disconnects.
 */
class WaveletReaderListener implements WaveletClientListener
{
   final WaveletSeriesDataset owner;

   public WaveletReaderListener(WaveletSeriesDataset owner_)
   {
      owner = owner_;
   }

   @Override
   public void imageUpdated(IncomingStreamingImage streamedImage)
   {
      // Starts as true, so when createHandler or handle throws, the image is still closed; only a
      // false return from handle leaves it open.
      boolean success = true;
      try
      {
         StreamingImageHandler handler = owner.createHandler(streamedImage);
         success = handler.handle(streamedImage);
      }
      finally
      {
         if(success)
            owner.waveletClient.closeStreamingImage(streamedImage);
         // The image is marked decompressed on every path, including after an exception.
         owner.decompressionController.markImageDecompressed(streamedImage.getImageId());
      }
   }

   @Override
   public void prepareForDataTransfer()
   {
   }

   @Override
   public void requireStreaming(boolean streaming)
   {
      // Enables or disables this reader in the shared stream reader manager as the client's
      // streaming need changes.
      StreamReaderManager.getInstance().setReaderEnabled(owner, streaming);
   }

   @Override
   public void sopInstanceInfoComplete(String sopInstanceUid)
   {
      // Sizes are held by the tracker until the matching dataset exists to receive them.
      owner.sopInstanceTracker.recordCompressedSizes(sopInstanceUid);
   }

   @Override
   public void bitmapOverlayDataReceived(final String sopInstanceUID, final int overlayGroupNumber,
      final byte[] bitmapData)
   {
      owner.overlayReceiver.processOverlayData(sopInstanceUID, overlayGroupNumber, bitmapData);
   }

   @Override
   public void reportError(Throwable t)
   {
      Log.exception("Exception in wavelet thread: " + t, t);
      // Errors are fired only on the first dataset; while that dataset is not yet created, they
      // are only logged.
      ImageDataset firstDataset = owner.getDatasetAt(0);
      if(firstDataset != null)
         firstDataset.getEventDispatcher().fire(t);
   }

   @Override
   public void seriesStreamingComplete()
   {
      owner.logDebug("Images have received all requested data, disconnecting from WaveletServer");
      owner.disconnect();
   }
}
