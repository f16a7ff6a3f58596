/*
 * Metal label UI that draws enabled text through the shadowed-text helper. The label's foreground
 * is the text color, and that color darkened twice is the shadow.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.plaf.metal.MetalLabelUI;

class ShadowedLabelUI extends MetalLabelUI {
    final NavigatorLabel label;

    ShadowedLabelUI(NavigatorLabel label) {
        this.label = label;
    }

    @Override
    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
        Color normalColor = l.getForeground();
        Color shadowColor = l.getForeground().darker().darker();
        GuiUtilities.drawShadowedText(s, g, normalColor, shadowColor, textX, textY);
    }
}
