/*
 * Runs on the UI thread after the disconnect delay and leaves the loading state only if no
 * thumbnail requests are still pending.
 */
package MelvaVo;

class DisconnectTask implements Runnable {
	final DisconnectTimerTask timerTask;

	DisconnectTask(DisconnectTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		if (!timerTask.owner.pendingDescriptors.isEmpty()) {
			return;
		} else {
			timerTask.owner
					.logMessage("Disconnecting after timer task expired.");
			timerTask.owner.reloadImages();
			return;
		}
	}
}
