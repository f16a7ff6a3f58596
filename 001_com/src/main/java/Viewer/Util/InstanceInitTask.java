package Viewer.Util;

/**
 * Task for obtaining the DicomScpListener singleton object.
 */
final class InstanceInitTask implements Runnable {
	@Override
	public void run() {
		// Creating the instance is what starts the listener.
		DicomScpListener.getInstance();
	}
}
