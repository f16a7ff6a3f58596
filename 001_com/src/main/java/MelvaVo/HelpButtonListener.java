/*
 * Help-button handler that passes every click to the panel, which then creates or reshows its help
 * dialog.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpButtonListener implements ActionListener {
	final SearchHelpPanel panel;
	
	HelpButtonListener(SearchHelpPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.showHelpDialog();
	}
}
