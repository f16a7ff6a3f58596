package Viewer.Gui.Upgrade;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.net.URL;

/**
 * Callback that ignores download progress.
 */
final class NullDownloadListener implements UpgradeCallback
{

    /**{@inheritDoc}*/
    @Override
    public void endDownload(ProgressMeter progressMeter) {
        // Do nothing
    }

    /**{@inheritDoc}*/
    @Override
    public ProgressMeter beginDownload(String name, URL url) {
        // Do nothing
        return ProgressMeter.NULL_PROGRESS_METER;
    }

}
