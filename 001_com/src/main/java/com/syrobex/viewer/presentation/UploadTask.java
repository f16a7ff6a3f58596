/*
 * Callable wrapping a DicomUploadClient: call runs the upload and returns the client, while cancel
 * forwards to the client's own cancel.
 */
package com.syrobex.viewer.presentation;

import Viewer.KeyImage.DicomUploadClient;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

final class UploadTask implements CancellableCallable
{
    final DicomUploadClient client;

    UploadTask(DicomUploadClient client) {

        this.client = client;
    }

    public DicomUploadClient execute() throws Exception {

        client.upload();
        return client;
    }

    public void cancel() {

        client.cancel();
    }
    
	public Object call() throws Exception {
		return this.execute();
	}
}
