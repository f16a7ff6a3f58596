/*
 * Builds a titled separator panel. Each call to getComponent creates a new panel with the theme's
 * preview-pane background and a black line border padded two pixels left and right. The title sits
 * in a bold label anchored at the top-left.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GroupSeparatorComponent implements MultiTableSeparator {
	public GroupSeparatorComponent(String title) {
		this.title = title;
	}
	
	@Override
	public JComponent getComponent()
	{
		// A fresh panel is created on every call, so repeated calls never share one component
		// instance.
		JPanel component = new JPanel( new GridBagLayout());
		component.setBackground( SyrobexTheme.getPreviewPaneBackgroundColor());

		Border lineBorder = BorderFactory.createLineBorder(Color.black); 
		Border empty = BorderFactory.createEmptyBorder( 0, 2, 0, 2);
		component.setBorder( BorderFactory.createCompoundBorder(lineBorder, empty));

		GridBagBuilder builder = new GridBagBuilder()
			.setLocation( 0, 0)
			.setSize(1, 1)
			.setInsets( 5, 2, 3, 0);
	
		JLabel sort = new JLabel();
		// Derives the bold font from the label's current font, keeping its family and size.
		sort.setFont( sort.getFont().deriveFont( Font.BOLD));
		sort.setText( title);
		component.add( sort, builder
			.setLocation( 0, 0)
			.setAnchor( GridBagConstraints.NORTHWEST)
			.setFill( GridBagConstraints.WEST, 1, 0).getConstraints());
		return component;
	}
	
	final String title;
}
