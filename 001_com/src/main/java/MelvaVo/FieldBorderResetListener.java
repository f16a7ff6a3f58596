/*
 * Restores the look-and-feel text field border when its field gains focus, which clears any red
 * border the name or DOB focus listener set. BreakGlassSearchHandler attaches one to each field it
 * creates.
 */
package MelvaVo;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

class FieldBorderResetListener implements FocusListener
{
	final JTextField field;

	final BreakGlassSearchHandler owner;

	FieldBorderResetListener(BreakGlassSearchHandler owner, JTextField field)
	{
		this.owner = owner;
		this.field = field;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		field.setBorder(UIManager.getBorder("TextField.border"));
	}
}
