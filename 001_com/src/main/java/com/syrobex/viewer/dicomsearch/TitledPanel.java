/*
 * Panel with a titled "Search" border drawn in theme colors. The border is set after
 * super.updateUI, so each look-and-feel change reapplies it with the current theme's colors.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class TitledPanel extends JPanel {
    final DicomSearchPanel owner;

    TitledPanel(DicomSearchPanel owner, LayoutManager layout) {
        super(layout);
        this.owner = owner;
    }
    
    @Override
    public void updateUI() {
        super.updateUI();

        setBorder(GuiUtilities.getTitledBorder("Search", SyrobexTheme.getGroupBorderHighlightColor(),
                SyrobexTheme.getGroupBorderShadowColor(), 5));
    }
}
