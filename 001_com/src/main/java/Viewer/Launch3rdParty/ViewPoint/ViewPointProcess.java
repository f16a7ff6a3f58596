/*
 * Runs the ViewPoint application's display command for one study and reacts to its exit code. The
 * base action calls getCommandParameters and getWorkingDirectory to start the program and onExit
 * once it ends. Exit code 2 is only traced. Any other code is shown as the status, logged as an
 * error and sent to the central error reporter for the frame's session.
 */
package Viewer.Launch3rdParty.ViewPoint;

import FileUtilities.FileNaming;

import MelvaVo.CentralErrorReporter;
import MelvaVo.ExternalViewerAction;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;

class ViewPointProcess extends ExternalViewerAction {

    final ImageDataset study;
    final ViewPointViewer viewer;

    ViewPointProcess(ViewPointViewer viewer, ViewingFrame frame, ImageDataset study) {
        super(viewer, frame);
        this.viewer = viewer;
        this.study = study;
    }

    @Override
    protected String[] getCommandParameters() throws IOException {
        // The study is identified to ViewPoint by its study instance UID, the same key the lookup
        // uses in the cache.
        String studyUid = study.getSeriesHeader().getStudyInstanceUid();

        return new String[] { viewer.getSettings().getApplicationPath(), "display",
                              "/suid", studyUid };
    }

    @Override
    protected void onExit(int exitCode) {
        // Code 1, where the study exists without 3D/4D data, takes the error path as well.
        if (VPInterfaceExitStatus.isSuccessState(exitCode)) {
            DebugManager.getDefault().printTrace(VPInterfaceExitStatus.getStatusMessage(exitCode));
        }
        else {
            String errorMessage =
                    "Error return by " + getExecutable() + ":" + VPInterfaceExitStatus.getStatusMessage(exitCode);
            reportStatus(errorMessage);
            DebugManager.getDefault().printError(errorMessage);
            CentralErrorReporter.getInstance().logMessage(getFrame().getSession(), errorMessage);
        }
    }

    @Override
    protected File getWorkingDirectory() {
        // Starts the program in the directory that holds the configured executable.
        return new File(FileNaming.dirName(viewer.getSettings().getApplicationPath()));
    }
}
