/*
 * Supplies the image for one grid element on every get() call. The series is looked up in the
 * store by the key's series UID and registered with the linked-stacking session. The frame at the
 * key's image number is returned, or the empty default dataset when the series is missing or has
 * no dataset.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.DataSet;
import MelvaVo.SeriesImageKey;
import MelvaVo.SeriesSet;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.LinkedStackingSession;

import com.google.common.base.Supplier;

final class DatasetSupplier implements Supplier {
    final SeriesSet datasetStore;
    final SeriesImageKey datasetId;
    final LinkedStackingSession session;

    DatasetSupplier(SeriesSet datasetStore, SeriesImageKey datasetId, LinkedStackingSession session) {
        this.datasetStore = datasetStore;
        this.datasetId = datasetId;
        this.session = session;
    }

    public ImageDataset loadDataset() {
        DataSet series = datasetStore.getSeries(datasetId.getSeriesUid());
        try {
            if (series != null)
                session.addDataItem(series);
        } finally {
            if (series != null)
                series.removeViewReference();
        }

        if (series != null && series.hasDataset())
            return series.getFrame(datasetId.getImageNumber());

        return DatasetDefaults.getEmpty();
    }

    @Override
    public Object get() {
        return loadDataset();
    }
}
