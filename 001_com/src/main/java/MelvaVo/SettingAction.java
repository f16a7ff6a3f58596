/*
 * Swing action that, when fired, passes its setting name and the owner panel's settings field to
 * the panel's doAction.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SettingAction extends AbstractAction
{
	final String settingName;
	final SettingsPanel owner;

	SettingAction(final SettingsPanel owner, final String settingName)
	{
		this.owner = owner;
		this.settingName = settingName;
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		owner.doAction(settingName, owner.settings);
	}
}
