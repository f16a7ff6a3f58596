/*
 * Adapts an ImageDataset to the ImageReadiness checks: loading is enabled only while isEmpty2
 * reports false, and an image counts as loaded once the dataset reports it complete.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

class DatasetViewFilter implements ImageReadiness
{
    private final ImageDataset model;

    DatasetViewFilter(ImageDataset model)
    {
        this.model = model;
    }

    @Override
    public boolean isEnabled()
    {
        return !model.isEmpty2();
    }

    @Override
    public boolean isLoaded(ImageId imageId)
    {
        return model.isImageComplete(imageId);
    }
}
