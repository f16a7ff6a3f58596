/*
 * Looks up the highlight color for a priority code in the map for the current Metal theme's name.
 * The nested map has the shape that ControlFileUtils.extractPriorityColorMaps returns. An unknown
 * theme or code gives a default HighlightColor.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.guiutilities.color.HighlightColor;

import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class DefaultPriorityHighlightColorProvider implements PriorityHighlightColorProvider {
    private Map mPriorityHighlightColorMaps;

    public DefaultPriorityHighlightColorProvider(Map priorityHighlightColorMaps) {
        mPriorityHighlightColorMaps = priorityHighlightColorMaps;
    }

    @Override
    public HighlightColor getPriorityHighlightColor(String priorityCode) {
        // check the LaF
        LookAndFeel laf = UIManager.getLookAndFeel();
        // Theme names come only from a Metal-derived look and feel, so any other look and feel
        // throws instead of falling back to a default.
        if (!(laf instanceof MetalLookAndFeel)) {
            throw new IllegalStateException("LaF " + laf.getName() + " is not a MetalLookAndFeel derived LaF. "
                    + "Unable to retrieve the piority color for priority code " + priorityCode);
        }
        Map priorityColorMap = (Map) mPriorityHighlightColorMaps.get(MetalLookAndFeel.getCurrentTheme().getName());
        if (priorityColorMap == null) {
            return new HighlightColor();
        }
        HighlightColor hc = (HighlightColor) priorityColorMap.get(priorityCode);
        if (hc == null) {
            return new HighlightColor();
        }
        return hc;

    }
}
