/*
 * Loads a series straight from its local DICOM files. run obtains a reader through loadDataset,
 * which builds a FileSeriesDataset unless a delegate is set, and passes it to the LoadListener.
 * Any Throwable is logged and reported through onError with a localized message. A partial read
 * does not fail the load: a warning is queued on the Swing event thread and the dataset is still
 * returned.
 */
package Viewer.Load;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.ViewerLocalization;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.SeriesReader;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.SwingUtilities;

class DicomFileLoadTask extends DatasetLoadTask {

    LoadListener        listener;

    /**
     * Read by FileSeriesDataset when it registers the loaded dataset with the image cache.
     */
    final boolean       allowPartial;

    DicomFileLoadTask(LoadListener listener, final DicomDirSeriesLocation location, final boolean allowPartial, final SeriesSplittingOptions series) {
        super(location, series);
        this.listener = listener;
        this.allowPartial = allowPartial;
    }

    @Override
    public void run() {
        String seriesUid = getLocation().getSeriesInstanceUid();
        
        try {
            final SeriesReader dataset = loadDataset();
            listener.onLoaded(dataset, getLocation(), this);
        } catch (Throwable t) {
            String message = MessageFormat.format("Cannot load series {0}", seriesUid);
            DebugManager.getDefault().printException(message, t);

            String localizedMessage = MessageFormat.format(
                    ViewerLocalization.getLocalizedString("DicomFileDatasetLoaderWorker.CannotLoadSeries.Error.Message"),
                    seriesUid);
            listener.onError(new LocalizedMessage(message, localizedMessage), getLocation(), this);
        }
    }

    @Override
    public SeriesReader load() throws IOException, DicomException, J2cProtocolException {
        String seriesUid = getLocation().getSeriesInstanceUid();
        final List files = ((DicomDirSeriesLocation) getLocation()).getFiles();
        final Viewer.Imaging.Dataset.DicomSeriesReader dataset = new FileSeriesDataset(this, files, getSeries());
        // A non-null message marks the dataset as partial. That text and the series uid fill the
        // localized warning.
        String partialMessage = dataset.getPartialError();
        if (partialMessage != null) {
            final String message = 
                MessageFormat.format(
                        ViewerLocalization.getLocalizedString("DicomFileDatasetLoaderWorker.Series.Partial.Error.Message"),
                        seriesUid,
                        partialMessage);
            showPartialWarning(message);
        }

        return dataset;
    }

    private void showPartialWarning(final String message) {
        // invokeLater moves the warning onto the Swing event thread, since load runs on a worker
        // thread.
        SwingUtilities.invokeLater(new PartialWarningTask(this, message));
    }

}
