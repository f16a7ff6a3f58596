/*
 * Launch job that reports a launching status, builds the URI from its owner for the dataset, logs
 * it at trace level, and gets a new launcher from the owner.
 */
package MelvaVo;

import com.syrobex.lib.webbrowser.WebLauncher;

import java.net.URI;

class WebLaunchTask extends AbstractLaunchTask {
    final WebLaunchAction owner;
    final Viewer.Imaging.Dataset.ImageDataset dataset;

    WebLaunchTask(WebLaunchAction owner, Viewer.Gui.Mainframe.ViewingFrame frame, Viewer.Imaging.Dataset.ImageDataset dataset) {
        super(frame);
        this.owner = owner;
        this.dataset = dataset;
    }

    public void run() throws Exception {
        this.reportStatus("Launching " + this.owner.getDisplayName());
        URI uri = this.owner.buildUri(this.dataset);
        Viewer.Util.Log.trace("Launching " + this.owner.getDisplayName() + " with URI: " + uri);
        WebLauncher launcher = this.owner.createLauncher(this.dataset);
        // The launcher navigates only when it reports that it is not visible; a visible launcher
        // is left alone and the URI is not opened.
        if (!launcher.isVisible()) {
            launcher.navigate(uri.toURL());
        }
    }
}
