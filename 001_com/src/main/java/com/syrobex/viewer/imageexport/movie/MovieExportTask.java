/*
 * Runs the movie export as a background worker in two phases. First an ImageExportTask renders
 * every image of the active series as numbered TIFF files in a temporary directory; then an
 * external encoder process reads that numbered sequence and writes the output file. Progress is
 * split between the phases through a MultiStepProgressMeter, and the encoder's share is driven by
 * the frame counts it prints on stderr. Cancellation state is guarded by this object's lock:
 * handleCancel sets a flag, interrupts the worker thread and cancels the image exporter, and call
 * checks the flag between phases. The result is the encoder's exit status, or null when cancelled.
 */
package com.syrobex.viewer.imageexport.movie;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.ProgressMeterWorker;

import MelvaVo.ViewerUtilities;

import LanriRio.StreamGobbler;

import StringUtilities.StringSplit;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.viewer.imageexport.ImageExportFormat;
import com.syrobex.viewer.imageexport.ImageExportTask;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Exports the current series as a movie.
 *
 * The images are first written as TIFF files by an image exporter, then encoded by an external ffmpeg process.
 */
public class MovieExportTask extends ProgressMeterWorker {

    /**
     * Each instance appends a running count, giving MOVIE_ENCODE_0, MOVIE_ENCODE_1 and so on, so
     * separate exports keep separate debug timers.
     */
    private static final String ENCODE_TIMER_PREFIX = "MOVIE_ENCODE_";

    /**
     * Proportion of the work that is delegated to {@code ImageExportTask}.
     */
    private static double PROGRESS_SHARE = 0.70;

    private final BaseViewerFrame mainFrame;
    private final Dimension exportSize;
    /**
     * Counted once in the constructor. It is used both as the bound of the exported image range
     * and as the divisor for encoder progress.
     */
    private final int imageCount;
    private final boolean overlaysEnabled;
    private final double frameRate;
    private final boolean verbose;
    private final File outputFile;
    private final MovieExportFormat exportFormat;
    private final String encoderPath;
    private final String timerName;
    
    /**
     * Use for cancellation. Note that the {@code ImageExportTask}'s own cancellation mechanism is not enough, because
     * we'd still have to deal with the transition between the two phases.
     */
    private volatile boolean cancelled = false;

    private volatile ImageExportTask imageExporter = null;
    /**
     * Set only while call is running, and read by handleCancel; both access it under the lock on
     * this task.
     */
    private Thread workerThread;

    private static int instanceCount = 0;

    public MovieExportTask(BaseViewerFrame mainFrameParam, Dimension exportSizeParam,
            boolean overlays, File outputFileParam, MovieExportFormat formatParam,
            double frameRateParam, boolean verboseParam, String encoderPathParam) {
        mainFrame = mainFrameParam;
        // evenDimensions returns a new Dimension in both branches, so later changes to the
        // caller's Dimension do not reach this task.
        exportSize = evenDimensions(exportSizeParam, formatParam);
        overlaysEnabled = overlays;
        imageCount = ViewerUtilities.countImages(mainFrameParam);
        outputFile = outputFileParam;
        exportFormat = formatParam;
        encoderPath = encoderPathParam;
        frameRate = frameRateParam;
        verbose = verboseParam;
        timerName = ENCODE_TIMER_PREFIX + (instanceCount++);
    }

    @Override
    public Object call() throws Exception {
        Log.trace("--> START MOVIE EXPORT");
        File tmpDir = FileOperations.createTempDir("", "ExportImage");
        try {
            // Because this block holds the lock, handleCancel either finds no worker thread yet,
            // in which case the flag stops this block, or finds both the thread and the exporter
            // it must cancel.
            synchronized (this) {
                workerThread = Thread.currentThread();
                if (cancelled) {
                    return null;
                }
                
                // Exports image indexes 0 through imageCount - 1, so a series of 90 images yields
                // 90 TIFF files.
                imageExporter = new ImageExportTask(mainFrame, exportSize, overlaysEnabled, 0, imageCount - 1,
                        tmpDir, "IMAGE_", ImageExportFormat.TIFF, null);
            }
            
            // The first step gives 0.70 of the meter to rendering; the second gives the remaining
            // 0.30 to encoding.
            MultiStepProgressMeter stepMeter = new MultiStepProgressMeter(getProgressMeter(), 1.0);
            ProgressMeter pm = stepMeter.advanceToNextStep(PROGRESS_SHARE);
            imageExporter.setProgressMeter(pm);
            
            imageExporter.export();
            getProgressMeter().advanceMeter(PROGRESS_SHARE);
            
            // Checked between the phases so that a cancel arriving during or after rendering does
            // not launch the encoder.
            if (cancelled) {
                return null;
            }

            // The %04d sequence pattern must match the names the image exporter writes: IMAGE_
            // followed by four zero-padded digits.
            String patternString = new File(tmpDir, "IMAGE_").getAbsolutePath() + "%04d.tif";
            pm = stepMeter.advanceToNextStep(1.0 - PROGRESS_SHARE);
            
            int exitStatus = runEncoder(patternString, pm);
            if (cancelled) {
                return null;
            }
            getProgressMeter().advanceMeter(1.0);
            DebugManager.getDefault().printTrace("Exit status of " + FfmpegCommands.getExecutableName() + " = "
                    + exitStatus + (exitStatus == 0 ? " (NORMAL)" : ""));
            return exitStatus;
        } finally {
            // Clearing the thread under the lock keeps a later cancel from interrupting this
            // thread after it has left the task.
            synchronized (this) {
                workerThread = null;
            }
            Log.trace("<-- END MOVIE EXPORT");
            try {
                // Runs on every exit path, including cancel and exceptions, so the TIFF frames are
                // deleted each time.
                FileOperations.removeDirectory(tmpDir);
            } catch (Exception ex) {
                // Tempdir left behind is not great, but that's life...
            }
        }
    }

    /**
     * Blocks until the encoder closes stderr and exits, or until a cancel stops the read. A cancel
     * from handleCancel destroys the process; any other interrupt surfaces as an IOException.
     */
    private int runEncoder(String patternString, ProgressMeter pm) throws IOException {
        // The timer starts before the launch and is printed after stderr closes, so it covers the
        // whole encoding run.
        DebugManager.getDefault().startTimer(timerName);
        CommandLauncher launcher = FfmpegCommands.buildCommand(encoderPath, patternString, frameRate, verbose,
                exportFormat, outputFile);
        Process proc = launcher.launchProcess(true);
        // Blocks here while the encoder runs. waitFor is reached only after stderr has ended or a
        // cancel has stopped the read.
        readEncoderOutput(proc.getInputStream(), proc.getErrorStream(), launcher.getApplicationName(), pm);
        try {
            DebugManager.getDefault().printElapsedTimeAndRemove(timerName,
                    "Encoded " + imageCount + " images into movie");
            return proc.waitFor();
        } catch (InterruptedException ex) {
            // The process is destroyed on any interrupt. For a cancel, -1 is returned, and call
            // then discards it and returns null.
            proc.destroy();
            if (cancelled) {
                return -1;
            }
            throw new IOException("Execution of " + launcher.getApplicationName() + " was interrupted", ex);
        }
    }

    /**
     * Drains stdout on a StreamGobbler thread while this thread reads stderr line by line, so
     * neither pipe can fill up and stall the encoder. When a line's tokens include frame=, the
     * next token is taken as the frame count and count / imageCount goes to the meter; for
     * example, frame= 45 with 90 images gives 0.5. A count that is not an integer is logged and
     * skipped.
     */
    private void readEncoderOutput(InputStream out, InputStream err, String applicationName, ProgressMeter pm) {
        StreamGobbler outGobbler = new StreamGobbler(out, applicationName + " stdout", DebugManager.getDefault());
        outGobbler.start();

        BufferedReader errReader = new BufferedReader(new InputStreamReader(err, Charset.forName("US-ASCII")));
        String errLine;
        try {
            while (!cancelled && (errLine = errReader.readLine()) != null) {
                DebugUtilities.printTrace("[" + applicationName + " stderr] " + errLine);
                List<String> tokens = StringSplit.split(errLine, " ", true, true);
                if (tokens.contains("frame=")) {
                    String number = tokens.get(tokens.indexOf("frame=") + 1);
                    try {
                        double progress = Integer.parseInt(number);
                        double prop = progress / imageCount;
                        pm.advanceMeter(prop);
                    } catch (NumberFormatException ex) {
                        Log.warning("Could not convert FFMpeg output to number: " + ex.getMessage());
                    }
                }
            }
        } catch (IOException ex) {
            Log.exception("", ex);
        } finally {
            try {
                // Closes stderr even when the loop stopped early on a cancel.
                err.close();
            } catch (IOException ex) {
                // do nothing.
            }
        }
    }

    /**
     * Can run while call is in any phase, which is why every step inside uses the same lock as
     * call's setup and cleanup.
     */
    public void handleCancel() {
        mainFrame.getStatusBar().showMessage("Export Movie cancelled.");

        synchronized (this) {
            cancelled  = true;
            if (workerThread != null) {
                workerThread.interrupt();
            }
            
            if (imageExporter != null && !imageExporter.isFinished()) {
                imageExporter.cancel();
            }
        }
    }

    /**
     * actionResult is the exit status from call. A status of 0 is shown on the status bar; any
     * other value opens the error dialog.
     */
    public void handleSuccess(Object actionResult) {
        int exitStatus = (int) actionResult;
        if (exitStatus == 0) {
            mainFrame.getStatusBar().showMessage("Export Movie Completed successfully");
        } else {
            showErrorDialog();
        }
    }

    public void handleException(Exception e) {
        DebugManager.getDefault().printException("Export Movie: ", e);
        showErrorDialog();
    }

    private void showErrorDialog() {
        MultiMonitorOptionDialog.showConfirmDialog(mainFrame,
                "There was an error exporting the movie.\n"
                + "Please contact your PACS Administrator. ",
                "Error exporting movie", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * AVI keeps a copy of the size as it is. Other formats round each odd side up by one, so 511 x
     * 300 becomes 512 x 300.
     */
    private Dimension evenDimensions(Dimension exportImageSize, MovieExportFormat format) {
        if (format == MovieExportFormat.AVI) {
            return (Dimension) exportImageSize.clone();
        } else {
            return new Dimension((exportImageSize.width & 0x1) == 0x1 ? exportImageSize.width + 1
                    : exportImageSize.width, (exportImageSize.height & 0x1) == 0x1 ? exportImageSize.height + 1
                    : exportImageSize.height);
        }
    }
}
