/*
 * Paints a miniature of a document model: a white background, then each section title on its own
 * line in black with antialiasing. The font size is chosen on every paint, between 17 and 9
 * points, so that the longest title fits the component's width where possible.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

class DocumentModelThumbnailComponent extends JComponent {

	private static final float MIN_FONT_SIZE = 9f;
	private static final float MAX_FONT_SIZE = 17f;

	private final TemplateDocumentModel mDocumentModel;

	public DocumentModelThumbnailComponent(TemplateDocumentModel documentModel) {
		mDocumentModel = documentModel;
	}

	@Override
	protected void paintComponent(Graphics g) {
		drawBackground(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		drawSectionTitles(g2);
	}

	private void drawBackground(Graphics g) {
		g.setColor(Color.WHITE);
		// Reads the parent's size, so the component must have a parent when it paints.
		g.fillRect(0, 0, getParent().getWidth(), getParent().getHeight()); //fill using the parent's size
	}

	private void drawSectionTitles(Graphics g) {
		g.setFont(generateFont(mDocumentModel, g, getWidth()));
		FontMetrics metrics = g.getFontMetrics();

		// Lines are spaced by the font height plus a sixth of it. Example: height 18 gives padding
		// 3, so baselines fall at 21, 42 and 63.
		int lineHeight = g.getFontMetrics().getHeight();
		int lineHeightPadding = lineHeight / 6;
		int currentY = lineHeight + lineHeightPadding;
		// The left margin is the width of one 'E' in the chosen font.
		int leftMargin = metrics.charWidth('E');
		g.setColor(Color.BLACK);
		for (Object o : mDocumentModel.getSections()) {
			TemplateSection templateSection = (TemplateSection)o;
			g.drawString(templateSection.getTitle(), leftMargin, currentY);
			currentY += (lineHeight + lineHeightPadding);
		}
	}

	/**
	 * Starts at 17 points and shrinks one point at a time until the longest title is narrower than
	 * the width minus the width of "XX". It stops at 9 even if the title still does not fit.
	 * Example: width 200 with "XX" at 22 px means the title must measure under 178 px. A width of
	 * zero or less returns 17 at once.
	 */
	private static Font generateFont(TemplateDocumentModel documentModel, Graphics g, int availableWidth) {
		Font baseFont = g.getFont().deriveFont(MAX_FONT_SIZE);
		Font currentFont = baseFont;
		String longestTitle = getLongestSectionTitle(documentModel);
		while (availableWidth > 0) {
			FontMetrics metrics = g.getFontMetrics(currentFont);
			int widthAvailablePerTitle = availableWidth - metrics.stringWidth("XX");
			if (metrics.stringWidth(longestTitle) < widthAvailablePerTitle) {
				break;
			}
			float nextFontSize = currentFont.getSize() - 1;
			if (nextFontSize < MIN_FONT_SIZE) {
				break;
			}
			currentFont = baseFont.deriveFont(nextFontSize);
		}
		return currentFont;
	}

	/**
	 * Picks the title with the most characters, not the widest in pixels; on a tie the first one
	 * is kept. With no sections it returns "", which always fits at 17 points.
	 */
	private static String getLongestSectionTitle(TemplateDocumentModel documentModel) {
		int longestTextLength = 0;
		String longestTitle = "";
		for (Object o : documentModel.getSections()) {
			TemplateSection templateSection = (TemplateSection)o;
			String sectionTitle = templateSection.getTitle();
			if (sectionTitle.length() > longestTextLength) {
				longestTextLength = sectionTitle.length();
				longestTitle = sectionTitle;
			}
		}
		return longestTitle;
	}
}
