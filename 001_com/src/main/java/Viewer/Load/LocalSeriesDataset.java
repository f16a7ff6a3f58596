package Viewer.Load;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetOwner;
import Viewer.Imaging.Dataset.SeriesDataset;
import Viewer.Imaging.Dataset.StandardSeriesDataset;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.IOException;

/**
 * A series dataset whose image datasets are attached to a shared DicomLoadTracker.
 */
class LocalSeriesDataset extends StandardSeriesDataset {

    private DicomLoadTracker cache;

    public LocalSeriesDataset(SeriesHeader header, DicomLoadTracker cache,
            ImageDatasetOwner imageOwner) throws IOException, DicomException, J2cProtocolException {
        super(header, imageOwner);
        this.cache = cache;
    }

    @Override
    protected synchronized ImageDataset createDataset(DirectoryLock lock, int seriesIndex) {
        SeriesDataset dataSet = new SeriesDataset(lock, seriesIndex, this);
        // Each child gets its own forwarder, so the tracker keeps a listener for every dataset
        // created.
        cache.addListener4(new DatasetCallbackForwarder(this, dataSet));
        return dataSet;
    }
}
