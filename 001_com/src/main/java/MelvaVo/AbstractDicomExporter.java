package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DicomObjectLoader;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Launches a third-party viewer on DICOM files: the chosen datasets of the frame are written to
 * the viewer's temporary directory first, with their series header where the viewer needs one.
 */
public abstract class AbstractDicomExporter extends SettingsLaunchHandler {

    private final List exportedFiles = new ArrayList();

    public AbstractDicomExporter(ExternalViewerSettings settings, ViewingFrame frame) {
        super(frame, settings);
    }

    @Override
    protected abstract LaunchTask createLaunchAction(ImageDataset dataset);

    /** Name of the temporary directory the files are exported to. */
    protected abstract String getTempDirName();

    /** The datasets to export. */
    protected abstract Set getSelectedImages();

    /** Whether the series is exported with its series header attributes. */
    protected abstract boolean needsHeader(Series2 series);

    @Override
    protected boolean isVisibleInMenu() {
        return getSettings().isPathValid();
    }

    @Override
    protected boolean isApplicable(SeriesView view) {
        return view != null && !view.getDataset().isEmpty2() && isVisibleInMenu();
    }

    /** Every non-empty dataset shown in the frame. */
    protected Set getSelection() {
        return getSelectedDatasets();
    }

    /**
     * The shown datasets of the modalities this viewer takes: every one; needsHeader only decides
     * which of them are written with their series header.
     */
    protected Set getSupportedModalities() {
        return getSelectedDatasets();
    }

    public File getTempDir() throws IOException {
        return TempDirectoryManager.getInstance().createTempDirectory(getTempDirName());
    }

    /** The files written by the last export. */
    public List createAction() {
        return Collections.unmodifiableList(new ArrayList(exportedFiles));
    }

    public void exportFiles() throws IOException {
        exportFiles(false);
    }

    /**
     * Writes each selected dataset's series into its own folder of the temporary directory; with
     * clearFirst, the files of earlier exports are deleted before.
     */
    public void exportFiles(boolean clearFirst) throws IOException {
        File directory = getTempDir();
        if (clearFirst) {
            FileOperations.removeDirectoryContents(directory, null);
        }
        exportedFiles.clear();
        for (ImageDataset dataset : (Set<ImageDataset>) getSelectedImages()) {
            DataSet series = dataset.getSeries();
            try {
                DicomObjectProvider header = needsHeader(series)
                        ? DicomObjectLoader.getSeriesHeader(getFrame().getSession(), series) : null;
                exportedFiles.addAll(SeriesExporter.exportSeriesTo(series, header,
                        new File(directory, series.getSeriesInstanceUid())));
            } catch (DicomException ex) {
                throw new IOException("Cannot export series " + series.getSeriesInstanceUid(), ex);
            }
        }
    }
}
