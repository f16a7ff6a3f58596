/*
 * Registers the send-log-files action under HELP and, at construction, starts a background upload
 * support check. upload picks its path by isActive. When active, completion runs via
 * CallFinallyTask on the event queue; otherwise an AwaitTask is executed first with the same
 * completion listener. Either way, the callback receives isStarted. A separate running flag tells
 * MenuStateListeners when an upload opens or closes.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Sets;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Check if XmlDataServlet supports log upload and enable/disable Log Upload
 * action accordingly.
 */
public class LogUploadFeature extends ViewerFeature {

	private static final int uploadLimit = 2;

	private boolean active;
	/**
	 * Single-count latch, visible to the package.
	 */
	final CountDownLatch latch = new CountDownLatch(1);
	private final AtomicBoolean running = new AtomicBoolean(false);
	private boolean started;
	/**
	 * Starts as NO_OP_UPLOADER, so uploadLogs does nothing until it is assigned.
	 */
	LogUploader uploader = LogUploader.NO_OP_UPLOADER;
	private final Set listeners = Sets.newHashSet();

	public LogUploadFeature(ViewerSession session) {
		super(session);
		session.getActionRegistry().registerDescriptor(LogFileFeature.sendLogFilesDescriptor, ActionCategories.HELP);
		initializeUploader();
	}

	boolean isActive() {
		return active;
	}

	boolean isStarted() { 
		return started;
	}

	void upload(ValueChangeListener callback) {
		UploadCompletionAdapter completion = new UploadCompletionAdapter(this, callback);

		if (isActive()) {
			EventQueueUtilities.invokeNowOrLater(new CallFinallyTask(this, completion));
		}
		else {
			CallableUtilities.execute(new AwaitTask(this), completion, Invoker.EVENT_THREAD_INVOKER);
		}
	}

	LogUploader getUploader() {
		return uploader;
	}

	void addListener(MenuStateListener listener) {
		listeners.add(listener);
	}

	void removeListener(MenuStateListener listener) {
		listeners.remove(listener);
	}

	boolean isRunning() {
		return running.get();
	}

	void setRunning(boolean running) {
		// Succeeds only on a real change, so setRunning(true) twice notifies listeners once.
		// newState then equals the argument.
		if (this.running.compareAndSet(!running, running)) {
			boolean newState = this.running.get();
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				MenuStateListener listener = (MenuStateListener)i.next();
				if (newState) {
					listener.onOpen();
				} else {
					listener.onClose();
				}
			}
		}
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Listeners are dropped after the base onLoad, so registrations made before a load do not
		// carry over.
		listeners.clear();
	}

	private void initializeUploader() {
		CallableUtilities.execute(new UploadSupportCheck(this), new ConnectionCallAdapter(this), Invoker.EVENT_THREAD_INVOKER);
	}

	void setActive(boolean active) {
		this.active = active;
	}

	final void setStarted(boolean started) {
		this.started = started;
	}

}
