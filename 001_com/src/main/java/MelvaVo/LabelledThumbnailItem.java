/*
 * A selectable menu item that paints a short second text right-aligned at its far edge, draws on a
 * brightened background, and grows its preferred width by a fixed amount so that text has room.
 * Painting, colour and sizing all go through the static helpers in PatientMenuBuilder.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;

class LabelledThumbnailItem extends ScalableMenuItem {

	private final String label;
	private final int labelWidth;

	public LabelledThumbnailItem(final String menuLabel, final int menuWidth, final String actionKey, final String text, final ImageIcon icon,
			final int mnemonic, final ActionHandler actionHandler) {
		super(actionKey, text, icon, mnemonic, actionHandler);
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
