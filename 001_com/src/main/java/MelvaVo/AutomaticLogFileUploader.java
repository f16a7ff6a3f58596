/*
 * Decides from the "Should Upload Logs" preference whether to upload, runs at most one background
 * upload task at a time, and shows a modal progress dialog for manual requests. The task is an
 * UploadCallable paired with an UploadCallAdapter. They share this object's uploadInProgress flag
 * and progressModel. The adapter clears the flag, hides the dialog and resets the model when the
 * task ends. createUploader chooses between this class and NO_OP_UPLOADER.
 */
package MelvaVo;

import GuiUtilities.Dialog.ProgressMeterModel;
import GuiUtilities.Dialog.ProgressPanel;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.ViewerSession;
import Viewer.Util.DebugLogSettings;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Frame;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JPanel;

/** Instances of this class manage the automatic upload of log files to a server. */
class AutomaticLogFileUploader implements LogUploader {

	private final ViewerSession session;
	/**
	 * Set only by the compareAndSet in startUpload and cleared by UploadCallAdapter.handleFinally.
	 */
	final AtomicBoolean uploadInProgress = new AtomicBoolean(false);
	final ProgressMeterModel progressModel = new ProgressMeterModel();
	/**
	 * Built lazily by showUploadDialog and set to null by hideUploadDialog, so a later manual
	 * upload builds a fresh one.
	 */
	private JDialog progressDialog;

	public AutomaticLogFileUploader(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void uploadLogs(boolean automatic) {
		// An upload runs whenever the preference is true. With it false, a manual call does
		// nothing, and an automatic call only sets it to true. For example, automatic=true with
		// the preference false sends nothing now, and the next call uploads.
		boolean shouldUploadLogs = SystemPreferenceStore.getInstance().shouldUploadLogs();

		if (!automatic && !shouldUploadLogs) {
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: no upload required");
			return;
		}
		
		if (automatic && !shouldUploadLogs) {
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: no upload required, setting \"Should Upload Logs\" preference to: true");
			SystemPreferenceStore.getInstance().setShouldUploadLogs(true);
			return;
		}

		startUpload(automatic);		
	}

	private void startUpload(boolean automatic) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// A call made while a task is running only logs; no second task is queued.
		if (uploadInProgress.compareAndSet(false, true)) {
			startUploadTask(session, automatic);
		}
		else {
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: upload already in progress");
		}

		// Manual calls show the dialog even when the task was already running, so the user sees
		// that upload's progress.
		if (!automatic) {
			showUploadDialog(session.getPrimaryFrame());
		}
	}

	/**
	 * Flips the running state of the session's LogUploadFeature, which notifies its
	 * MenuStateListeners only on an actual change.
	 */
	final void setUploadFeatureActive(boolean active) {
		EventQueueUtilities.ensureEventDispatcherThread();
		((LogUploadFeature) session.findFeatureHandler(LogUploadFeature.class)).setRunning(active);
	}

	private void startUploadTask(final ViewerSession uploadSession, boolean automatic) {
		setUploadFeatureActive(true);

		DebugManager.getDefault().printTrace("AutomaticLogFileUploader: starting new automatic upload");
		CallListener listener = createUploadListener(automatic);
		Callable callable = createUploadCallable(uploadSession);
		CallableUtilities.execute(callable, listener, Invoker.EVENT_THREAD_INVOKER);
	}

	private synchronized void showUploadDialog(Frame owner) {
		// The task may have finished and cleared the flag before this runs; then no dialog is
		// shown.
		if (!uploadInProgress.get()) {
			return;
		}

		if (owner == null) {
			DebugManager.getDefault().printError("Failed to show upload log files dialog since owner frame was null");
			return;
		}

		// The dialog is reused unless it was disposed or belongs to a different frame.
		if ((progressDialog == null) || !progressDialog.getOwner().equals(owner)) {
			JPanel progressPanel = ProgressPanel.buildProgressPanel(
					progressModel,
					IconLoader.loadIcon("connect-to-server.png"),
					"Sending log files to PACS ");

			// Modal, so setVisible(true) below blocks until hideUploadDialog disposes the dialog.
			progressDialog = new JDialog(owner, true);
			progressDialog.setContentPane(progressPanel);
			progressDialog.setUndecorated(true);
			progressDialog.pack();
			
			GuiUtilities.centerWindowOnParent(owner, progressDialog);
		}

		progressDialog.setVisible(true);
	}

	final synchronized void hideUploadDialog() {
		if (progressDialog != null) {
			progressDialog.dispose();
			progressDialog = null;
		}
	}

	private Callable createUploadCallable(ViewerSession currentSession) {
		/** The callable that does the actual uploading. */
		Callable uploadCallable = new UploadCallable(this, currentSession);
		return uploadCallable;
	}

	private CallListener createUploadListener(boolean automatic) {
		/** Listener that acts on the result (i.e. success or failure) of uploadCallable. */
		CallListener uploadCallListener = new UploadCallAdapter(this, automatic);
		return uploadCallListener;
	}

	/**
	 * Callers get NO_OP_UPLOADER when auto upload is not configured, so uploadLogs can be called
	 * without a null check.
	 */
	static LogUploader createUploader(ViewerSession session) {
		DebugLogSettings settings = DebugLogSettings.create();
		boolean isAutomaticUploadConfigured = settings.isAutoUploadEnabled();
		DebugManager.getDefault().printTrace("AutomaticLogFileUploader: " + (isAutomaticUploadConfigured ? "enabled" : "disabled"));
		return isAutomaticUploadConfigured ? new AutomaticLogFileUploader(session) : NO_OP_UPLOADER;
	}
}
