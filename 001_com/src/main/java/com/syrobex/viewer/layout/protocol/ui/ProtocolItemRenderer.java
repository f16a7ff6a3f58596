/*
 * Renders protocol combo cells at a fixed scale. A null value gets an error label, a ProtocolItem
 * gets a padded label with its display name, and any other value is cast to ComboItem and draws
 * its own component.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

class ProtocolItemRenderer extends ComboItemRenderer
{
    private final ScaleFactor scale;

    ProtocolItemRenderer(ScaleFactor scaleFactor)
    {
        scale = scaleFactor;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
            boolean isCellFocused)
    {
        if (value == null)
            return createErrorLabel(scale, list, selected);
        
        JComponent comp = null;
        if (value instanceof ProtocolItem)
        {
            DisplayItem item = (DisplayItem) value;
            comp = createItemLabel(item);
        }
        else  
        {
            ComboItem item = (ComboItem) value;
            comp = item.createComponent(scale);
        }
        // Both kinds of cell get the list's selection colours here; the error label has already
        // had them applied.
        ComparisonActionControl.applySelectionColors(comp, list, selected);
        return comp;
    }

    @Override
    protected JLabel createItemLabel(DisplayItem item)
    {
        JLabel label = new JLabel();
        label.setOpaque(true);
        // The padding is in place before the label is measured, so getItemWidth includes the 3
        // pixels on each side.
        label.setBorder(BorderFactory.createEmptyBorder(PADDING_Y, PADDING_X, PADDING_Y, PADDING_X));
        label.setText(item.getDisplayName());
        ResolutionManager.setFontSize(label, scale);
        return label;
    }
}
