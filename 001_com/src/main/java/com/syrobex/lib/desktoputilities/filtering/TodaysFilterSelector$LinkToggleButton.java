package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Button which displays a filter link state.
 *
 */
class TodaysFilterSelector$LinkToggleButton extends JToggleButton {

    private static final int ICON_SIZE = 20;
    private static final Icon TRANSPARENT_ICON = DesktopUtilitiesGuiCache.loadImage("transparent.png", ICON_SIZE,
            ICON_SIZE);
    private static final Icon HOVER_LINK_ICON = DesktopUtilitiesGuiCache
            .loadImage("link-shade1.png", ICON_SIZE, ICON_SIZE);
    private static final Icon SELECTED_LINK_ICON = DesktopUtilitiesGuiCache.loadImage("link-shade2.png", ICON_SIZE,
            ICON_SIZE);

    public TodaysFilterSelector$LinkToggleButton() {
        super();

        setBorder(BorderFactory.createEmptyBorder());
        setIcon(TRANSPARENT_ICON);
        setSelectedIcon(SELECTED_LINK_ICON);
        setRolloverIcon(HOVER_LINK_ICON);
        setRolloverSelectedIcon(SELECTED_LINK_ICON);

        setOpaque(false);
        setFocusPainted(false);
        // An alpha of 1 is almost invisible but still non-zero.
        setBackground(new Color(0, 0, 0, 1));
    }

    @Override
    public void updateUI() {
        setUI(new TodaysFilterSelector$NoBackgroundToggleButtonUI());
    }
}
