/*
 * Waits up to 15 seconds for the uploader's executor to terminate and returns whether it did. An
 * interrupt restores the thread's interrupt flag and is rethrown as a RuntimeException.
 */
package com.syrobex.viewer.presentation;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class UploadCompletionWaiter implements Callable
{
	final PresentationStateUploader uploader;

	UploadCompletionWaiter(PresentationStateUploader uploader) {

		this.uploader = uploader;
	}

	public Boolean awaitUploadCompletion() throws Exception {

		try {
			return uploader.uploadExecutor.awaitTermination(15, TimeUnit.SECONDS);
		}
		catch (InterruptedException ex) {

			Thread.currentThread().interrupt();

			throw new RuntimeException("Interrupted while waiting for presentation state upload completion", ex);
		}
	}

	public Object call() throws Exception {

		return awaitUploadCompletion();
	}
}
