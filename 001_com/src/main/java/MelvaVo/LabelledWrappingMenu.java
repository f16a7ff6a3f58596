/*
 * The submenu counterpart of the labelled item: a wrapping menu whose second label is drawn
 * right-aligned after normal painting, with a brightened background and a preferred width grown by
 * the given amount, all through PatientMenuBuilder's shared static helpers.
 */
package MelvaVo;

import GuiUtilities.Util.WrappingMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class LabelledWrappingMenu extends WrappingMenu {

	private final String label;
	private final int labelWidth;

	public LabelledWrappingMenu(final String itemLabel, final String menuLabel, final int menuWidth) {
		super(itemLabel);
		this.label = menuLabel;
		labelWidth = menuWidth;
	}

	@Override
	public void paint(final Graphics graphics) {
		super.paint(graphics);
		PatientMenuBuilder.drawRightAlignedLabel(graphics, this, label);
	}
	
	@Override
	public Color getBackground() {
        return PatientMenuBuilder.brighten(super.getBackground());
    }
	
	@Override
	public Dimension getPreferredSize() {
		return PatientMenuBuilder.addWidth(super.getPreferredSize(), labelWidth);
	}
}
