/*
 * Checks the name field when it loses focus. A name with two comma-separated parts restores the
 * look-and-feel border; otherwise a red border and the name error message appear.
 * FieldBorderResetListener clears that border on focus gain.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;

class NameFocusListener implements FocusListener
{
	final BreakGlassSearchHandler owner;

	NameFocusListener(BreakGlassSearchHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (owner.isNameFieldValid())
		{
			owner.nameField.setBorder(UIManager.getBorder("TextField.border"));
		}
		else
		{
			owner.nameField.setBorder(new LineBorder(Color.RED));
			owner.showError(BreakGlassSearchHandler.nameErrorMessage);
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}
}
