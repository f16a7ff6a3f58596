/*
 * Titled border whose line and title text share one colour that can be changed later. It draws its
 * title over a ColorLineBorder followed by 2 pixels of padding. setColor updates the line and the
 * title colour together so they stay matched.
 */
package com.syrobex.lib.guiutilities.border;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.color.Colored;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class ColorTitledBorder extends TitledBorder implements Colored {
	private ColorLineBorder mColorLineBorder;
	private static final Font TITLE_FONT = FontConstants.MEDIUM_FONT.deriveFont(Font.BOLD);

	public ColorTitledBorder(Color color, String title) {
		this(color, title, TITLE_FONT, TitledBorder.TOP);
	}

	public ColorTitledBorder(Color color, String title, Font titleFont, int titlePosition) {
		super(title);

		setTitlePosition(titlePosition);
		setTitleFont(titleFont);

		mColorLineBorder = new ColorLineBorder(color);
		this.titleColor = color;

		// The outer empty border has zero insets, so the coloured line is outermost and the
		// content sits 2 pixels inside it.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), mColorLineBorder), BorderFactory
				.createEmptyBorder(2, 2, 2, 2)));
	}

	@Override
	public Color getColor() {
		return mColorLineBorder.getColor();
	}

	@Override
	public void setColor(Color color) {
		mColorLineBorder.setColor(color);
		this.titleColor = color;
	}

}
