/*
 * Launch handler for web targets: subclasses supply the URI for a dataset, and each launch runs a
 * WebLaunchTask for this handler, its frame and the dataset. Launchers default to the desktop
 * launcher, and createLaunchAction is final so the task type cannot change.
 */
package MelvaVo;

import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.io.IOException;
import java.net.URI;

public abstract class WebLaunchAction extends LaunchHandler {
    public WebLaunchAction(Viewer.Gui.Mainframe.ViewingFrame frame, Viewer.Feature.ViewerFeature feature) {
        super(frame, feature);
    }

    public abstract URI buildUri(Viewer.Imaging.Dataset.ImageDataset dataset) throws IOException;

    protected WebLauncher createLauncher(Viewer.Imaging.Dataset.ImageDataset dataset) {
        return new WebLauncherDesktop();
    }

    @Override
    protected final AbstractLaunchTask createLaunchAction(Viewer.Imaging.Dataset.ImageDataset dataset) {
        return new WebLaunchTask(this, this.getFrame(), dataset);
    }
}
