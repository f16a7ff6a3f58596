/*
 * Lays out components left to right in one grid row in the order they are added: status panels get
 * weight 0.8 of spare width and buttons 0.2 each.
 */
package GuiUtilities.Table;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SearchStatusPanel extends JPanel {
	
	private final GridBagBuilder mConstraints = new GridBagBuilder().setSize(1, 1);
	
	/**
	 * Next free grid column; each add takes it and then advances it by one.
	 */
	private int mColumn = 0;
	
	public SearchStatusPanel() {
		super(new GridBagLayout());
	}
	
	public void addStatusPanel(JPanel panel) {
		add(panel, mConstraints
			.setAnchor(GridBagConstraints.WEST)
			.setInsets(0, 7, 0, 0)
			.setLocation(mColumn++, 0)
			.setFill(GridBagConstraints.HORIZONTAL, 0.8, 1d).getConstraints());
	}
	
	public void addDetailPanelButton(JButton button) {
		add(button, mConstraints
			.setAnchor(GridBagConstraints.EAST)
			.setFill(GridBagConstraints.HORIZONTAL, 0.2, 1d)
			.setLocation(mColumn++, 0)
			.setInsets(0, 0, 0, 0).getConstraints());		
	}
	
}
