/*
 * Checks that the active series has images, shows the movie options dialog, and on confirmation
 * reserves a unique output file, works out the frame size and hands a MovieExportTask to a
 * cancellable progress controller. The options are read back from the shared ExportPreferences
 * once the dialog closes, so the dialog and this action use the same movie settings object. When
 * the series is empty or the file cannot be created, an information or error dialog is shown and
 * no task is started.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.IconLoader;
import MelvaVo.ViewerUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.imageexport.ExportOptions;
import com.syrobex.viewer.imageexport.ExportPreferences;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * 
 * Allows to set Movie Export options and creates a task to export a series as a movie.
 * 
 */
public class MovieExportAction {

    private final BaseViewerFrame mainFrame;
    private final ExportPreferences exportContext;

    public MovieExportAction(BaseViewerFrame mainFrameParam, ExportPreferences exportContextParam) {
        mainFrame = mainFrameParam;
        exportContext = exportContextParam;
    }

    public void exportMovie() {
        if (mainFrame.getActiveImageSet().getDataset().isEmpty2()) {
            MultiMonitorOptionDialog.showConfirmDialog(mainFrame,
                    "Please select a non-empty series.",
                    "Export Movie", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        MovieExportDialog exportDialog = new MovieExportDialog(mainFrame, exportContext);
        exportDialog.setVisible(true);
        // The result is read as soon as setVisible returns. Nothing is exported unless the dialog
        // reports confirmation.
        if (exportDialog.isConfirmed()) {
            ExportOptions settings = exportContext.getMovieSettings();
            // The file is created here, before any image is rendered, so a failure to write it is
            // reported before the long task starts.
            File outputFile = createOutputFile(settings.getDirectory(), settings.getFileName(),
                    (MovieExportFormat) settings.getFormat());
            if (outputFile == null) {
                MultiMonitorOptionDialog.showConfirmDialog(mainFrame,
                        "Cannot create the file to export movie]\n"
                        + "Please contact your PACS Administrator. ",
                        "Error exporting movie", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                return;
            }
            ImageView view = mainFrame.getActiveImageView();
            Dimension dim = computeExportSize(settings, view);
            // Overlays are drawn exactly when the capture-viewport option is off.
            MovieExportTask exportTask = new MovieExportTask(mainFrame, dim, !settings.isCaptureViewport(),
                    outputFile, (MovieExportFormat) settings.getFormat(), exportDialog.getFrameRate(),
                    exportDialog.isHighQuality(), exportContext.getMovieApplicationPath());

            WorkerController progressController = WorkerControllerUtilities.createCancellableProgressController(
                    exportTask, mainFrame, IconLoader.loadIcon("export.png"),
                    "Exporing Movie");
            // The main frame is disabled before the controller starts the task, so the viewer
            // takes no input while the export runs.
            mainFrame.setEnabled(false);
            progressController.start();
        }
    }

    /**
     * Uses the native size of the displayed slice, taken from its image parameters, when native
     * size is chosen. Otherwise it uses the fixed dimension stored in the options.
     */
    private static Dimension computeExportSize(ExportOptions settings, ImageView view) {
        Dimension dim;
        if (settings.isUseNativeSize()) {
            Dimension nativeSize = ViewerUtilities.getDimension(view.getSliceDisplay().getImageParameters());
            dim = nativeSize;
        } else {
            dim = settings.getImageDimension();
        }
        return dim;
    }

    /**
     * Builds prefix.ext with the format's enum name in lower case, then tries prefix_1.ext,
     * prefix_2.ext and so on until a name is free. For example, with AVI and prefix scan, when
     * scan.avi and scan_1.avi exist, scan_2.avi is created. Returns null when createNewFile
     * throws, and the caller turns that into an error dialog.
     */
    private static File createOutputFile(File outputDirectory, String fileNamePrefix, MovieExportFormat movieFormat) {
        String extension = movieFormat.name().toLowerCase();
        File outputFile = new File(outputDirectory, fileNamePrefix + "." + extension);
        int i = 1;
        while (outputFile.exists()) {
            outputFile = new File(outputDirectory, fileNamePrefix + "_" + i++ + "." + extension);
        }
        try {
            outputFile.createNewFile();
            return outputFile;
        } catch (IOException ex) {
            DebugUtilities.printException("Cannot create Movie Export file:", ex);
            return null;
        }
    }

}
