/*
 * A Runnable that checkForUpgrade posts to the event dispatch thread. It hands the upgrade URL,
 * the interactive flag, the owner frame and the latch to UpgradeDialog.checkForUpgrade. The
 * startup thread stays blocked on that latch until it is counted down.
 */
package Viewer.Gui.Mainframe;

import Viewer.Gui.Upgrade.UpgradeDialog;

import java.awt.Frame;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

class UpgradeCheckTask implements Runnable
{
    final URL url;
    final boolean interactive;
    final CountDownLatch latch;
    final Frame frame;
    final ApplicationStartupPerformer performer;

    UpgradeCheckTask(final ApplicationStartupPerformer performer, final URL url, final boolean interactive, final CountDownLatch latch, final Frame frame)
    {
        this.performer = performer;
        this.url = url;
        this.interactive = interactive;
        this.latch = latch;
        this.frame = frame;
    }

    @Override
    public void run()
    {
        UpgradeDialog.checkForUpgrade(url, interactive, latch, frame);
    }
}
