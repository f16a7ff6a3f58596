/*
 * Wraps the executable-building export step as a Callable. call delegates to executeExport, which
 * first sets the dialog's task texts and advances the multi-step meter. It then passes the meter
 * returned for that step, together with the stored settings, to CdExportHelper.exportCd and
 * returns the resulting Version. Instances come from ExportUtilities.createExportTask and keep
 * only final fields.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Gui.Upgrade.Version;
import Viewer.Util.CdExportHelper;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Builds the MelvaVo executable as one step of a multi-step export. It moves the progress
 * meter to its own step before doing the work.
 */
final class ExportTask implements Callable {
    final MultiStepProgressMeter progressMeter;
    /**
     * Share of the overall progress given to this step, passed on to advanceToNextStep.
     */
    final double relativeSize;
    final DicomDirExportDialog callback;
    final ControlFile controlFile;
    final File dataClassPathFile;
    final URL javaJNLP;
    final boolean exportTempSource;
    final boolean useTestConfig;

    ExportTask(DicomDirExportDialog callback, MultiStepProgressMeter progressMeter, double relativeSize,
            ControlFile controlFile, File dataClassPathFile, URL javaJNLP, boolean exportTempSource,
            boolean useTestConfig) {
        this.callback = callback;
        this.progressMeter = progressMeter;
        this.relativeSize = relativeSize;
        this.controlFile = controlFile;
        this.dataClassPathFile = dataClassPathFile;
        this.javaJNLP = javaJNLP;
        this.exportTempSource = exportTempSource;
        this.useTestConfig = useTestConfig;
    }

    public Version executeExport() throws Exception {
        // This must come first, because it yields the meter that exportCd receives and shows this
        // step's texts before the export starts.
        ProgressMeter meter = ExportUtilities.advanceToExecutableStep(callback, progressMeter, relativeSize);
        return CdExportHelper.exportCd(controlFile, dataClassPathFile, meter, javaJNLP, exportTempSource,
            useTestConfig);
    }

    @Override
    public Object call() throws Exception {
        return executeExport();
    }
}
