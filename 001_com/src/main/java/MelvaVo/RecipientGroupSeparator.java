/*
 * Builds, once, the separator shown above a recipient group: an 8-pixel colour square followed by
 * the group name, both anchored north-west. getComponent returns that same panel on every call.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class RecipientGroupSeparator implements MultiTableSeparator
{
	
	private final JPanel panel = new JPanel(new GridBagLayout());
	
	public RecipientGroupSeparator(RecipientGroupInfo groupInfo)
	{
		 GridBagBuilder gbBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
		 int column = 0;
		 JLabel colorSquare = new JLabel(new ColorSquareIcon(groupInfo.getColor(), 8));
		 // column++ passes the current column and then advances it, so the name label lands in
		 // column 1.
		 panel.add(colorSquare, gbBuilder.setLocation(column++, 0).setInsets(9, 3, 3, 3).getConstraints());
		 panel.add(new JLabel(groupInfo.getName()), gbBuilder.setLocation(column++, 0).setInsets(5, 5, 5, 5).getConstraints());
	}

	public JComponent getComponent()
	{
		return panel;
	}
}
