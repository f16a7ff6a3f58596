/*
 * Runnable that calls the listener's handleFinally, so an executor can run that cleanup step.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;

class CallFinallyTask implements Runnable {
	final LogUploadFeature session;
	final CallListener listener;
	CallFinallyTask(LogUploadFeature session,CallListener listener){
		this.session = session;
		this.listener = listener;
	}
	public void run() {
		listener.handleFinally();
	}
}
