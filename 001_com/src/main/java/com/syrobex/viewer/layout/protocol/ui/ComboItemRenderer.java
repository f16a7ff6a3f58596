/*
 * Base cell renderer for the protocol combo that supplies shared label padding and an error label.
 * Subclasses build item labels, and getItemWidth measures one so ProtocolComboBox can size itself
 * to its widest entry.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

abstract class ComboItemRenderer implements ListCellRenderer
{
    /**
     * Padding in pixels on each side, so a label gains 6 pixels of width and 2 of height.
     */
    protected static final int PADDING_X = 3;

    protected static final int PADDING_Y = 1;

    public int getItemWidth(DisplayItem item)
    {
        JLabel label = createItemLabel(item);
        return label.getPreferredSize().width;
    }
    
    protected JLabel createErrorLabel(ScaleFactor scaleFactor, JList list, boolean isSelected)
    {
        JLabel label = new JLabel("Error");
        label.setOpaque(true);
        ResolutionManager.setFontSize(label, scaleFactor);
        ComparisonActionControl.applySelectionColors(label, list, isSelected);
        return label;
    }
       
    protected abstract JLabel createItemLabel(DisplayItem item);
}
