/*
 * Passes image updates and errors from a source on to the normalized dataset's event dispatcher;
 * the other listener callbacks do nothing.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

class DatasetEventForwarder implements ImageDatasetListener
{
    final NormalizedSeriesDataset dataset;

    DatasetEventForwarder(NormalizedSeriesDataset dataset)
    {
        this.dataset = dataset;
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent event)
    {
        // A new ImageUpdateEvent built with no arguments is dispatched, not the event received
        // here.
        this.dataset.getEventDispatcher().dispatch(new ImageUpdateEvent());
    }

    @Override
    public void onError(Throwable throwable)
    {
        // The throwable is dispatched as it is.
        this.dataset.getEventDispatcher().dispatch(throwable);
    }

    @Override
    public void onDatasetChanged()
    {
    }

    @Override
    public void onImageLoaded(ImageId id, boolean b)
    {
    }

    @Override
    public void onComplete()
    {

    }
}
