/*
 * Rebuilds the configuration pane's buttons whenever the selected tab changes.
 */
package MelvaVo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
{
	final UserConfigurationPane pane;

	TabChangeListener(UserConfigurationPane pane)
	{
		this.pane = pane;
	}

	public void stateChanged(ChangeEvent event)
	{
		pane.refreshButtons();
	}
}
