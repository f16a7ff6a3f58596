/*
 * Closes the preference editor dialog by disposing it whenever the attached button or action
 * fires.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener implements ActionListener
{
	final UserPreferenceXmlEditor dialog;

	DisposeActionListener(UserPreferenceXmlEditor dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
}
