/*
 * Launches Mirada XD. prepare first exports the selected files; getCommandParameters then builds
 * the command line from the configured application path, split into arguments, followed by the
 * canonical path of each file the launcher returns.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class MiradaXdLaunchAction extends ExternalViewerAction {
    final MiradaXdLauncher launcher;
    MiradaXdLaunchAction(MiradaXdLauncher launcher, ViewingFrame frame) {
        super(launcher, frame);
        this.launcher = launcher;
    }

    @Override
    protected void prepare() throws IOException {
        this.launcher.exportFiles(true);
    }
        
    @Override
    protected String[] getCommandParameters() throws IOException {
        SplitQuoted splitter = new SplitQuoted('"');
        List argv = splitter.split(this.launcher.getSettings().getApplicationPath());
        Iterator i = this.launcher.createAction().iterator();
        
        while (i.hasNext()) {
            File file = (File) i.next();
            // getCanonicalPath resolves relative parts and can throw IOException, which propagates
            // to the caller.
            argv.add(file.getCanonicalPath());
        }

        reportStatus("Launching " + this.getExecutable());
        return (String[]) argv.toArray(new String[argv.size()]);
    }
}
