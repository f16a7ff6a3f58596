/*
 * Uploads presentation-state DICOM objects in the background and, at shutdown, waits for pending
 * uploads behind a message dialog. Each upload builds a client from the connection parameters and
 * runs on uploadExecutor, with the listener called on the event thread. shutdownAndWait stops that
 * executor and shows the dialog only if work is still running.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ConnectionParams;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.DicomUploadClients;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableCollection;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.DelegatingExecutorService;
import com.syrobex.tools.lib.concurrent.Invoker;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PresentationStateUploader {

	private static final int UPLOAD_THREAD_LIMIT = 15;

	/**
	 * Shared by every upload, so shutdownAndWait can stop and wait for all of them.
	 */
	final DelegatingExecutorService uploadExecutor = new DelegatingExecutorService(CallableUtilities.getUnderlyingThreadCache());

	public void uploadStates(ConnectionParams connectionParams, ImmutableCollection<DicomObject> dicomStates, CallListener<Void> listener) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// The collection becomes an array because the upload client takes one.
		DicomObject[] dicomObjects = dicomStates.toArray(new DicomObject[dicomStates.size()]);
		DicomUploadClient dicomUploadClient = DicomUploadClients.createObjectUploadClient(connectionParams.getBaseUrl(), connectionParams.getUsername(),
				connectionParams.getSessionId(), dicomObjects); 

		CallableUtilities.executeAsync(createUploadCallable(dicomUploadClient), listener, Invoker.EVENT_THREAD_INVOKER,
				uploadExecutor);
	}

	private static CancellableCallable createUploadCallable(DicomUploadClient dicomUploadClient) {
		return new UploadTask(dicomUploadClient);
	}

	public void shutdownAndWait() {
		EventQueueUtilities.ensureEventDispatcherThread();
		uploadExecutor.shutdown();

		// Returns at once when nothing was queued or all uploads have finished.
		if (uploadExecutor.isTerminated()) {
			return;
		}

		showUploadProgress();
	}
	
	private void showUploadProgress() {
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("Waiting for upload of unsent presentation states...");
		// An empty options array leaves the pane with no buttons.
		JOptionPane pane = new JOptionPane("Please wait while unsent presentation states are uploaded ...", JOptionPane.PLAIN_MESSAGE,
				JOptionPane.DEFAULT_OPTION, DesktopUtilitiesGuiCache.loadImage("server_from_client.png"),
				new Object[] { });
		JDialog dialog = pane.createDialog("Uploading");

		// The waiter is started before setVisible because a dialog from JOptionPane.createDialog
		// is modal, and setVisible blocks until it closes; the result handler receives the dialog.
		CallableUtilities.execute(new UploadCompletionWaiter(this), new UploadResultHandler(this, dialog),
				Invoker.EVENT_THREAD_INVOKER);

		dialog.setVisible(true);
	}
}
