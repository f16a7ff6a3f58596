/*
 * State listener that repaints its HighlightPanel on every state change.
 */
package MelvaVo;

class RepaintListener implements StateListener {
	
	final HighlightPanel panel;
	
	RepaintListener(HighlightPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onStateChanged() {
		panel.repaint();
	}
}
