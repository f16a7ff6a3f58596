/*
 * Fires on the shared timer thread and hands the disconnect check to the UI dispatcher instead of
 * acting directly.
 */
package MelvaVo;

import java.util.TimerTask;

class DisconnectTimerTask extends TimerTask {
	final LoadingState owner;

	DisconnectTimerTask(LoadingState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.uiInvoker.invoke(new DisconnectTask(this));
	}
}
