/*
 * DICOM series reader for local series in which every image dataset is tied to a DicomLoadTracker.
 * Each time the base class asks for a dataset, a SeriesDataset is created and a forwarder is
 * registered on the tracker, so that load completion reaches that dataset.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.SeriesDataset;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.IOException;

class LocalSeriesDataset extends Viewer.Imaging.Dataset.DicomSeriesReader {

    private DicomLoadTracker cache;

    public LocalSeriesDataset(SeriesHeader header, DicomLoadTracker cache,
            SeriesSplittingOptions imageOwner) throws IOException, DicomException, J2cProtocolException {
        super(header, imageOwner);
        this.cache = cache;
    }

    @Override
    protected synchronized ImageDataset instantiateDataset(DirectoryLock lock, int seriesIndex) {
        SeriesDataset dataSet = new SeriesDataset(lock, seriesIndex, this);
        cache.addListener(new DatasetCallbackForwarder(this, dataSet));
        return dataSet;
    }
}
