package GuiUtilities.Util.RadialMenu;

import java.util.List;

import javax.swing.ImageIcon;

public interface PieMenuElement {
	public ImageIcon getElementIcon();

	public String getElementText();

	public String getElementTooltipText();

	public boolean isPrimary();

	public PieMenu getParentMenu();

	public void setParentMenu(PieMenu parentMenu);

	public boolean isPieMenu();

	// This returns the number of sub slices that make up the PieMenuSlice that represents this element.
	public int getSubSliceCount();

	public List getPrimaryItems();

	public boolean isEnabled();
}
