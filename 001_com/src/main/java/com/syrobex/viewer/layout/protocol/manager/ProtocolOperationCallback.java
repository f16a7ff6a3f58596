/*
 * The final step of an async protocol operation. It reads the result, shows the matching success,
 * cancel or error message in the progress view, and logs it under the controller's item type name.
 * Whatever the outcome, it then closes the progress operation, resets the view if asked, ends
 * editing and forwards the same result to the next callback.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

class ProtocolOperationCallback implements AsyncReturn {
	final String successMessage;
	final String cancelMessage;
	final String errorMessage;
	final boolean resetOnFinish;
	final AsyncReturn callback;
	final LibraryActionsController controller;

	ProtocolOperationCallback(final LibraryActionsController controller, String successMessage, String cancelMessage,
	    String errorMessage, boolean requiresRefresh, final AsyncReturn callback) {
		this.controller = controller;
		this.successMessage = successMessage;
		this.cancelMessage = cancelMessage;
		this.errorMessage = errorMessage;
		this.resetOnFinish = requiresRefresh;
		this.callback = callback;
	}

	@Override
	public void set(AsyncResult toSet) {
		try {
			// The exceptions caught below select the message: a cancellation shows cancelMessage,
			// and an execution failure shows errorMessage and logs the exception.
			toSet.get();
			controller.progressView.showMessage(successMessage);
			DebugUtilities.printTrace(controller.itemTypeName + ": " + successMessage);
		} catch (CancellationException e) {
			controller.progressView.showMessage(cancelMessage);
			DebugUtilities.printTrace(controller.itemTypeName + ": " + cancelMessage);
		} catch (ExecutionException e) {
			controller.progressView.showMessage(errorMessage);
			DebugUtilities.printException(controller.itemTypeName + ": " + errorMessage, e);
		} finally {
			controller.progressView.endOperation();
			if (resetOnFinish) {
				controller.libraryModel.resetView();
			}
			controller.libraryModel.finishEditing(false);
			// The original result, not a new one, is forwarded, so later callbacks can still see a
			// cancellation or failure.
			callback.set(toSet);
		}
	}
}
