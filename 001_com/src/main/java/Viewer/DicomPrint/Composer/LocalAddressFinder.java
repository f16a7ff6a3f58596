/*
 * Looks up the local host address on a background worker started in the constructor; callers poll
 * isComplete, then read getAddress or getFailure, which the worker fills in.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.Worker.WorkerController;

import java.net.InetAddress;

public class LocalAddressFinder {

	volatile InetAddress address;
	Exception failure;

	public LocalAddressFinder() {

		LocalAddressWorker findAddressWorker = new LocalAddressWorker(this);
		WorkerController controller = new WorkerController(findAddressWorker);
		controller.start();
	}

	public InetAddress getAddress() {

		return this.address;
	}

	public boolean isComplete() {

		return (this.address != null) || (this.failure != null);
	}

	public Exception getFailure() {

		return this.failure;
	}
}
