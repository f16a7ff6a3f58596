/*
 * Wavelet series dataset tied to the SeriesLoader that created it, so that each image dataset it
 * builds is registered with ImageCacheUpdater under its series directory. The loader's
 * cacheAfterLoad flag is passed along with that registration.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.CompressionFractionProvider;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;

class WaveletSeriesDataset extends Viewer.Imaging.Dataset.WaveletSeriesDataset {

    /**
     * Gives createDataset access to the loader's cacheAfterLoad flag.
     */
    final SeriesLoader owner;

    WaveletSeriesDataset(SeriesLoader seriesLoader, WaveletConnectionParameters params, String seriesInstanceUid,
                         CompressionFractionProvider scaleProvider, SeriesSplittingOptions options,
                         LogDebugInfo debugInfo, StreamingImageTaskExecutor streamingImageTaskExecutor) throws J2cProtocolException {
        super(params, seriesInstanceUid, scaleProvider, options, debugInfo, streamingImageTaskExecutor);
        owner = seriesLoader;
    }

    @Override
    protected ImageDataset createDataset(DirectoryLock seriesDirLock, int imageCount) {
        ImageDataset dataset = super.createDataset(seriesDirLock, imageCount);
        // Without a directory lock there is no series directory to register, so the dataset is
        // returned unregistered.
        if (seriesDirLock != null) {
            ImageCacheUpdater.register(seriesDirLock.getDirectory(), dataset, owner.cacheAfterLoad);
        }
        return dataset;
    }
}
