package MelvaVo;

class ProgressValueUpdater implements Runnable {
	final int value;
	final ProgressPanel2 panel;
	
	ProgressValueUpdater(ProgressPanel2 panel, int value) {
		this.panel = panel;
		this.value = value;
	}
	
	public void run() {
		// Runs on the event thread through invokeNowOrLater.
		panel.progressBar.setValue(value);
		panel.updateProgressText();
	}
}
