/*
 * Adapts WaveletSeriesDataset to StreamingImageLookup by forwarding each lookup to the dataset's
 * wavelet client.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;

class StreamingImageProvider
   implements StreamingImageLookup
{
   final WaveletSeriesDataset owner;

   StreamingImageProvider(WaveletSeriesDataset owner_)
   {
      owner = owner_;
   }

   @Override
   public IncomingStreamingImage getStreamingImage(ImageId imageId)
   {
      return owner.getStreamingImage(imageId);
   }
}
