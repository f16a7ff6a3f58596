/*
 * Runs the controller's shared pending focus task, if one is set, then clears it so the task
 * cannot run twice.
 */
package MelvaVo;

class FocusLaterRunnable implements Runnable {
	final ExtensionFocusListener owner;
	FocusLaterRunnable(ExtensionFocusListener ref) {
		owner = ref;
	}	
	@Override
	public void run() {
		if (ExtensionFrameController.pendingFocusTask != null) {
			ExtensionFrameController.pendingFocusTask.run();
		}
		ExtensionFrameController.pendingFocusTask = null;
	}
}
