/*
 * A file-backed DicomSeriesReader that, once its dataset has loaded, registers it with the image
 * cache using the allowPartial flag of the task that created it.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import java.io.IOException;
import java.util.List;

class FileSeriesDataset extends Viewer.Imaging.Dataset.DicomSeriesReader {
    
    /**
     * Gives access to the allowPartial flag of the load task that built this reader.
     */
    final DicomFileLoadTask owner;
    
    FileSeriesDataset(final DicomFileLoadTask caller, final List files, final SeriesSplittingOptions series) throws J2cProtocolException, IOException, DicomException {
        super(files, series);
        this.owner = caller;
    }

    /**
     * Store in the image cache if required.
     */
    @Override
    protected void onDatasetLoaded(final DirectoryLock directoryLock, final ImageDataset dataset) {
        // Registration needs the lock's directory, so a null lock skips it.
        if (directoryLock == null) {
            // Just don't cache this series.
            return;
        }

        ImageCacheUpdater.register(directoryLock.getDirectory(), dataset, owner.allowPartial);
    }

}
