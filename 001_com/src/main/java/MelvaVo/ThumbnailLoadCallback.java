/*
 * Listener for a series-load call. On success it takes the loaded source, resolves the key image's
 * referenced SOP instance and frame to an image id, attaches a thumbnail receiver and requests
 * that one image. Failures, including one thrown by the request, are reported to the loader's
 * listener. When the call ends, the loader's pendingCall is set back to Cancellable.NULL_INSTANCE.
 */
package MelvaVo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;

class ThumbnailLoadCallback extends CallAdapter
{
  final KeyImagePresentation item;//Key Image Presentation object.

  final ThumbnailLoader loader;
  //Constructor for this class
  ThumbnailLoadCallback(final ThumbnailLoader loader,
    final KeyImagePresentation item)
  {
    this.loader = loader;
    this.item = item;
  }
  /**
  * Finds the image referenced by the key image presentation object in the
  * series header and requests it from the source.
  */
  public void handleSource(final SeriesImageSource source)
  {
    final SeriesHeader seriesHeader = source.getSeriesHeader();
    final ReferencedImageIdentifier identifier = item.getReferencedImageId();
    final ImageId id = seriesHeader.findImageId(identifier.getSopInstanceUid(),
      identifier.getFrameNumber());
    // The receiver is attached before the request so the source has somewhere to deliver the
    // image.
    source.setImageReceiver(new ThumbnailImageReceiver(loader, source,
      seriesHeader, item));
    try
    {
      // Only the single referenced image is requested.
      source.requestImages(ImmutableSet.of(id));
    } catch (Exception e)
    {
      handleException(e);
    }
  }

  @Override
  public void handleException(final Exception e)
  {
    loader.errorHandler.onError(e);
  }

  @Override
  public void handleFinally()
  {
    loader.pendingCall = Cancellable.NULL_INSTANCE;
  }

  @Override
  public void handleSuccess(final Object result)
  {
    handleSource((SeriesImageSource) result);
  }
}
