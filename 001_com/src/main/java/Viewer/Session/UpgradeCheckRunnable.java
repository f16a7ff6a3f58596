package Viewer.Session;

import Viewer.Gui.Upgrade.UpgradeDialog;

import java.awt.Frame;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * Event-thread task of ViewerSession.performLogin: the upgrade check of the server the session
 * logged in at. Nobody waits for it, so its latch is its own.
 */
final class UpgradeCheckRunnable implements Runnable {
	private final URL url;
	private final boolean interactive;
	private final Frame frame;

	UpgradeCheckRunnable(URL url, boolean interactive, Frame frame) {
		this.url = url;
		this.interactive = interactive;
		this.frame = frame;
	}

	@Override
	public void run() {
		UpgradeDialog.checkForUpgrade(url, interactive, new CountDownLatch(1), frame);
	}
}
