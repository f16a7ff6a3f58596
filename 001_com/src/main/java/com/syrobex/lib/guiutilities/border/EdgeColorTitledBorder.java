/*
 * Compound border with a coloured line on the outside and, inside it, a title plus 4 pixels of
 * padding, all in one colour. The inner ColorTitledBorder has its own line replaced by an empty
 * border, so only one line is drawn. setColor recolours both the outer line and the title text.
 */
package com.syrobex.lib.guiutilities.border;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.color.Colored;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class EdgeColorTitledBorder extends CompoundBorder implements Colored {
	private final static Font TITLE_FONT = FontConstants.LARGE_FONT.deriveFont(Font.BOLD);
	private static final int INNER_BORDER_INSET = 4;

	private ColorTitledBorder mTitledBorder;
	private ColorLineBorder mLineBorder;

	public EdgeColorTitledBorder(final Color color, final String title) {
		this(color, title, TITLE_FONT, TitledBorder.BELOW_TOP);
	}

	public EdgeColorTitledBorder(final Color color, final String title, final Font titleFont, final int titlePosition) {
		// The no-argument super constructor leaves both borders null; the protected outsideBorder
		// and insideBorder fields are assigned below.
		super();
		mTitledBorder = new ColorTitledBorder(color, title, titleFont, titlePosition);
		// This discards the line and padding that ColorTitledBorder built, so its setColor now
		// changes only the title text colour visibly.
		mTitledBorder.setBorder(BorderFactory.createEmptyBorder());

		mLineBorder = new ColorLineBorder(color);
		outsideBorder = mLineBorder;

		insideBorder = BorderFactory.createCompoundBorder(mTitledBorder, createInnerBorder());
	}

	private static Border createInnerBorder() {
		return BorderFactory.createEmptyBorder(INNER_BORDER_INSET, INNER_BORDER_INSET, INNER_BORDER_INSET, INNER_BORDER_INSET);
	}

	@Override
	public Color getColor() {
		return mLineBorder.getColor();
	}

	@Override
	public void setColor(Color color) {
		mLineBorder.setColor(color);
		mTitledBorder.setColor(color);
	}
}
