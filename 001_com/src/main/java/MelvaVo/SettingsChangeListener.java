/*
 * Forwards every change, insert or removal event from the preference fields to the panel's
 * showWarning, ignoring the event itself. This way any edit can reveal the reset warning.
 */
package MelvaVo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SettingsChangeListener
	implements DocumentListener
{
	final GeOneViewPreferences panel;

	SettingsChangeListener(GeOneViewPreferences panel1)
	{
		panel = panel1;
	}

	@Override
	public void changedUpdate(DocumentEvent documentevent)
	{
		panel.showWarning();
	}

	@Override
	public void insertUpdate(DocumentEvent documentevent)
	{
		panel.showWarning();
	}

	@Override
	public void removeUpdate(DocumentEvent documentevent)
	{
		panel.showWarning();
	}
}
