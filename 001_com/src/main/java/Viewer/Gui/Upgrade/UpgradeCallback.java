package Viewer.Gui.Upgrade;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.net.URL;

/**
 * Callback interface to allow the progress of the download to be monitored.
 */
public interface UpgradeCallback
{
    /**
     * Called before a download begins.
     * @param name The name of the download.
     * @param location The location of the download.
     * @return The progress meter to use for the download, typically the implementation object.
     */
    public ProgressMeter beginDownload(String name, URL location);

    /**
     * Called after a download ends.
     * @param meter The progress meter returned from {@link #beginDownload(String, URL)}.
     */
    public void endDownload(ProgressMeter meter);
}
