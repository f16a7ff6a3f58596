/*
 * Runnable that stores new status text on the panel, turning null into empty, then repaints the
 * bar's text.
 */
package MelvaVo;

class StatusTextUpdater implements Runnable {
	final String text;
	final ProgressBarPanel panel;
	
	StatusTextUpdater(ProgressBarPanel panel, String text) {
		this.panel = panel;
		this.text = text;
	}
	
	public void run() {
		panel.statusText = text == null ? "" : text;
		panel.updateProgressText();
	}
}
