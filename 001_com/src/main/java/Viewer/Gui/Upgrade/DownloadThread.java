/*
 * Runs the checker's performUpgrade off the event thread, with the release notes panel as the
 * progress callback. When it finishes, the dialog closes on success or shows the stored error
 * otherwise.
 */
package Viewer.Gui.Upgrade;

import GuiUtilities.Util.SwingWorker;
import Viewer.Util.Log;

class DownloadThread extends SwingWorker {
    private UpgradeException lastError = null;
    final UpgradeDialog dialog;

    DownloadThread(UpgradeDialog upgradeDialog) {
        super();
        dialog = upgradeDialog;
    }

    @Override
    public Object construct() {
        try {
            dialog.upgradeChecker.performUpgrade(dialog.releaseNotesPanel);
        }
        catch (UpgradeException e) {
            Log.exception("Unable to download file from server", e);
            // Stored for finished(), since construct() always returns null.
            lastError = e;
        }

        return null;
    }

    @Override
    public void finished() {
        if (lastError == null) {
            dialog.dispose();
        }
        else {
            dialog.errorPanel.setError(lastError);
            dialog.pageIndex++;
            dialog.updatePage();
        }
    }

}
