/*
 * Resolves the local host address in call and hands the result or the exception back by writing
 * its finder's address or failure field directly.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.Worker.Worker;

import java.net.InetAddress;

class LocalAddressWorker implements Worker {

	final LocalAddressFinder finder;

	LocalAddressWorker(LocalAddressFinder finder) {

		this.finder = finder;
	}

	@Override
    public Object call() throws Exception {

		return InetAddress.getLocalHost();
	}

	@Override
    public void handleCancel() {

		// nothing to do
	}

	@Override
    public void handleSuccess(Object value) {

		this.finder.address = (InetAddress) value;
	}

	@Override
    public void handleException(Exception e) {

		this.finder.failure = e;
	}
}
