package com.syrobex.viewer.thumbnails;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The icon button at the end of the thumbnail scroll bar that jumps to the current study; it takes
 * no focus so the bar keeps its keyboard handling.
 */
class JumpButton extends JButton {
	final ThumbnailSection section;

	JumpButton(ThumbnailSection section, Icon icon) {
		super(icon);
		this.section = section;
		setFocusable(false);
		setBorder(BorderFactory.createEmptyBorder());
	}
}
