/*
 * Opens a stored scanned file on the workstation. A callable downloads the content into a
 * temporary file and then hands that file to a launcher, all under an indeterminate progress
 * dialog. After show returns, an error recorded by the dialog is logged and reported, while a
 * cancel is only traced. The launcher defaults to the system opener and can be replaced through
 * the package-visible constructor.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.tools.lib.RuntimeUtilities;

import java.io.File;
import java.util.concurrent.Callable;

public class OpenDocumentTaskImpl implements OpenDocumentTask {

    private final ScannedDocumentService1 mScannedDocumentService1;
    private final File mTempStorage;
    private final FileLauncher mFileLauncher;

    public OpenDocumentTaskImpl(ScannedDocumentService1 scannedDocumentService, File tempStorage) {
        this(scannedDocumentService, tempStorage, DefaultSystemFileLauncher.INSTANCE);
    }

    @VisibleForTesting
    OpenDocumentTaskImpl(ScannedDocumentService1 scannedDocumentService, File tempStorage, FileLauncher fileLauncher) {
        mScannedDocumentService1 = scannedDocumentService;
        mTempStorage = tempStorage;
        mFileLauncher = fileLauncher;
    }

    @Override
    public void openDocument(ScannedFileInfo scannedFileInfo, UserPromptInterface userPrompt) {
        ProgressDialogInterface progressDialog = createProgressDialog(scannedFileInfo.getFileName(), userPrompt);

        progressDialog.setIndeterminateProgress(true);
        progressDialog.setCallable(createOpenTask(scannedFileInfo));
        progressDialog.show();

        // The error check comes first, so a failed run is reported even if the dialog also counts
        // as cancelled. When neither holds, the callable has already launched the file and nothing
        // is left to do.
        if (progressDialog.getThrowable() != null) {
            handleErrorOpeningDocument(scannedFileInfo, progressDialog.getThrowable(), userPrompt);
        } else if (progressDialog.isCancelled()) {
            DebugUtilities.printTrace("ScannedDoc: user cancelled the open document dialog.");
        }
    }

    /**
     * A blank or null file name leaves the label as the generic text; otherwise the name appears
     * in square brackets.
     */
    private static ProgressDialogInterface createProgressDialog(String fileName, UserPromptInterface userPrompt) {
        String title = "Please wait...";
        String label = "Opening file ";
        if (!StringCheck.isStringBlank(fileName)) {
            label += " [" + fileName + "] ";
        }
        return userPrompt.buildProgressDialog(title, label, 250, true);
    }

    /**
     * The download must return before the launch starts, since the launcher needs the temporary
     * file it produced. An exception from either step ends the callable.
     */
    private Callable createOpenTask(final ScannedFileInfo scannedFileInfo) {
        return new Callable() {
            @Override
            public Void call() throws Exception {
                RawFile rawFile = downloadRawFile(scannedFileInfo);
                openLocalFile(rawFile);
                return null;
            }
        };
    }

    /**
     * Runs the shared download callable on the calling thread. It writes the fetched bytes to a
     * temp file in mTempStorage, named after the original file and marked for deletion when the
     * JVM exits.
     */
    final RawFile downloadRawFile(ScannedFileInfo scannedFileInfo) throws Exception {
        DebugUtilities.printTrace("ScannedDoc: downloading raw document " + scannedFileInfo);
        return (RawFile) ScannedDocUtils.createDownloadRawDocumentCallable(scannedFileInfo, mScannedDocumentService1, mTempStorage).call();
    }

    final void openLocalFile(RawFile tempRawFile) throws Exception {
        DebugUtilities.printTrace("ScannedDoc: Opening raw document: " + tempRawFile);
        mFileLauncher.launch(tempRawFile.getFile());
        DebugUtilities.printTrace("ScannedDoc: Raw document opened successfully: " + tempRawFile);
    }

    /**
     * The full throwable goes only to the log; the user sees just a short message with the file
     * name.
     */
    private static void handleErrorOpeningDocument(ScannedFileInfo scannedFileInfo, Throwable t, UserPromptInterface userPrompt) {
        DebugUtilities.printException("ScannedDoc: Error opening raw document: " + scannedFileInfo, t);
        userPrompt.showErrorDialog("Error opening document", "Failed to open scanned document: " + scannedFileInfo.getFileName());
    }

    /**
     * Opening a local file is routed through this interface; the default implementation delegates
     * to the system opener.
     */
    interface FileLauncher {
        void launch(File file) throws Exception;
    }

    static class DefaultSystemFileLauncher implements FileLauncher {
        public static FileLauncher INSTANCE = new DefaultSystemFileLauncher();
        private DefaultSystemFileLauncher() {}

        @Override
        public void launch(File file) throws Exception {
            RuntimeUtilities.openFile(file);
        }
    }
}
