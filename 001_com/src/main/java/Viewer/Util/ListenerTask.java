/*
 * Runs DicomScpListener.listen on whatever thread executes it. The call does not return while the
 * listen loop runs.
 */
package Viewer.Util;

/**
 * Task used for DicomScpListener object.
 */
class ListenerTask implements Runnable {
	final DicomScpListener listener;
	ListenerTask(final DicomScpListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.listen();
	}
}
