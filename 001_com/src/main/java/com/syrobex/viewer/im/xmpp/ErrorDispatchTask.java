/*
 * Delivers one error code and its text to each listener the session has when the task runs, after
 * being queued through invokeLater.
 */
package com.syrobex.viewer.im.xmpp;

class ErrorDispatchTask implements Runnable {

	final ChatSessionImpl session;
	final int code;
	final String errorMessage;

	ErrorDispatchTask(ChatSessionImpl session, int code, String errorMessage) {
		this.session = session;
		this.code = code;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		for (ChatListener listener : session.getListeners()) {
			listener.onError(code, errorMessage);
		}
	}
}
