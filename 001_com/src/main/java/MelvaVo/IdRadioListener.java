/*
 * Forwards clicks on the patient ID radio, including doClick calls, to the handler's
 * onSearchModeChanged.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdRadioListener implements ActionListener
{
	final BreakGlassSearchHandler owner;

	IdRadioListener(BreakGlassSearchHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onSearchModeChanged();
	}
}
