/*
 * Resolves a persistent image ID to its dataset on every get() call. The series is looked up by
 * its instance UID and searched with PersistentImageIds, and the result is the empty default
 * dataset when either step finds nothing.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.Series2;
import MelvaVo.SeriesSet;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PersistentImageIds;

import com.google.common.base.Supplier;
import com.syrobex.lib.imaging.series.PersistentImageId;

class PersistentImageDatasetSupplier implements Supplier {

    private final SeriesSet datasetStore;
    private final PersistentImageId imageId;

    public PersistentImageDatasetSupplier(SeriesSet datasetStore, PersistentImageId imageId) {
        this.datasetStore = datasetStore;
        this.imageId = imageId;
    }

    public ImageDataset loadDataset() {
        Series2 series = datasetStore.getSeries(imageId.getSeriesInstanceUid());
        try {
            ImageDataset dataset = series == null ? null : PersistentImageIds.findDataset(series, imageId);
            return dataset == null ? DatasetDefaults.getEmpty() : dataset;
        } finally {
            // The view reference is removed in finally, so it is dropped even when findDataset
            // throws; unlike DatasetSupplier, nothing is registered with a session.
            if (series != null)
                series.removeViewReference();
        }
    }

    @Override
    public Object get() {
        return loadDataset();
    }
}
