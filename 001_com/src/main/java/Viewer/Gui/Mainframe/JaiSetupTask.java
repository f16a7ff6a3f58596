/*
 * A Callable run on the startup thread cache that calls ApplicationStartupPerformer.setupJai;
 * performLogin joins its future just before building the GUI.
 */
package Viewer.Gui.Mainframe;

import java.util.concurrent.Callable;

class JaiSetupTask implements Callable<Void>
{
    final ApplicationStartupPerformer performer;

    JaiSetupTask(final ApplicationStartupPerformer performer)
    {
        this.performer = performer;
    }

    @Override
    public Void call()
    {
        ApplicationStartupPerformer.setupJai();
        return null;
    }
}
