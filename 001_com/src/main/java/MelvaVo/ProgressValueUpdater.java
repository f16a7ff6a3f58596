/*
 * Runnable that sets the panel's bar value and then repaints the bar's text to match.
 */
package MelvaVo;

class ProgressValueUpdater implements Runnable {
	final int value;
	final ProgressBarPanel panel;
	
	ProgressValueUpdater(ProgressBarPanel panel, int value) {
		this.panel = panel;
		this.value = value;
	}
	
	public void run() {
		panel.progressBar.setValue(value);
		panel.updateProgressText();
	}
}
