/*
 * Titled border for a step panel. It draws a dark grey matte frame on the top, left and right with
 * no bottom, and a centred bold title; the frame inset and font size follow the scale factor.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class StepTitledBorder extends TitledBorder {
    private static final int BASE_INSET = 4;

    public StepTitledBorder(String label, ScaleFactor scaleFactor) {
        super(label);
        int baseInset = scaleFactor.scale(BASE_INSET);
        setBorder(BorderFactory.createMatteBorder(baseInset, baseInset, 0, baseInset, Color.DARK_GRAY));
        setTitleJustification(CENTER);
        // The font is read from a new JPanel, so the title matches the look and feel's default
        // panel font.
        Font panelFont = new JPanel().getFont();
        Font titleFont = panelFont.deriveFont(scaleFactor.scaleFontSize(panelFont.getSize())).deriveFont(Font.BOLD);
        setTitleFont(titleFont);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // The bottom inset is forced to zero, so content sits flush against the lower edge.
        return new Insets(super.getBorderInsets(c).top, super.getBorderInsets(c).left, 0, super.getBorderInsets(c).right);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        super.paintBorder(c, g, x, y, w, h);
        Insets borderInsets = super.getBorderInsets(c);
        int baseInset = 8;
        int stepYInset = borderInsets.top + baseInset;
        g.setColor(c.getBackground());
        // Fills with the background colour from 8 pixels below the top inset downward, so only the
        // upper part of each side bar stays visible.
        g.fillRect(0, stepYInset, borderInsets.left, h - stepYInset);
        g.fillRect(w - borderInsets.right, stepYInset, borderInsets.left, h - stepYInset);
    }
}
