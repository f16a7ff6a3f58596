/*
 * Close-button handler that disposes the panel's help dialog, and does nothing while no dialog has
 * been created.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
	
	final SearchHelpPanel panel;
	
	CloseButtonListener(SearchHelpPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.helpDialog != null) {
			panel.helpDialog.dispose();
		} 
	}
}
