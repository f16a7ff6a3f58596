/*
 * Checks the DOB field when it loses focus. A valid date restores the look-and-feel border;
 * otherwise a red border and the date error message appear. FieldBorderResetListener clears the
 * red border on focus gain.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;

class DobFocusListener implements FocusListener
{
	final BreakGlassSearchHandler owner;

	DobFocusListener(BreakGlassSearchHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (owner.isDobFieldValid())
		{
			owner.dobField.setBorder(UIManager.getBorder("TextField.border"));
		}
		else
		{
			owner.dobField.setBorder(new LineBorder(Color.RED));
			owner.showError(BreakGlassSearchHandler.dateErrorMessage);
		}
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}
}
