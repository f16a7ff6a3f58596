/*
 * Renders prior combo entries as labels. Each label shows the item's display name and a swatch in
 * the prior's colour from the colour provider. Entries that cannot be applied are dimmed. A null
 * value is rendered as the shared error label, and the icon and font are scaled by the factor
 * given at construction.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.Study2;

import Viewer.Gui.Mainframe.PriorColourProvider;
import Viewer.Layout.StudyOrderId;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

class PriorCellRenderer extends ComboItemRenderer {

    private final PriorColourProvider mainframe;
    private final ScaleFactor scaleFactor;

    public PriorCellRenderer(PriorColourProvider mainframe, ScaleFactor scaleFactor) {
        this.mainframe = mainframe;
        this.scaleFactor = scaleFactor;

    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Swing passes null when the combo has no selection; in that case the error label is
        // returned instead of failing on the cast.
        if (value == null) {
            // rendering failed if there is no value
            return createErrorLabel(scaleFactor, list, isSelected);
        }

        PriorItem item = (PriorItem) value;

        JLabel label = createItemLabel(item);
        // Selection colours must be applied first, because the brighter or darker step below
        // adjusts the foreground they set.
        ComparisonActionControl.applySelectionColors(label, list, isSelected);
        // gray non selectable indicate if prior can be applied
        if (item.isSelectable()) {
            label.setForeground(label.getForeground().brighter());
        } else {
            label.setForeground(label.getForeground().darker());
        }
        return label;
    }

    @Override
    protected JLabel createItemLabel(DisplayItem displayItem) {
        JLabel label = new JLabel();
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        label.setText(displayItem.getDisplayName());

        // The label's default background is used when the item has no prior, so a "No Matched
        // Prior" entry gets a swatch in the background colour.
        Color colour = label.getBackground();

        Study2 prior = ((PriorItem) displayItem).getPrior();
        if (prior != null) {
            colour = mainframe.getColour(new StudyOrderId(prior));
        }
        // The swatch height is the font line height multiplied by the scale factor.
        int height = scaleFactor.scale(label.getFontMetrics(label.getFont()).getHeight());

        // The width is two thirds of the height, using integer division; a height of 18 gives a
        // width of 12, and a height of 20 gives 13.
        label.setIcon(createIcon((2 * height / 3), height, colour));
        ResolutionManager.setFontAndIconSize(label, scaleFactor);
        return label;
    }

    private static Icon createIcon(int width, int height, Color color) {
        // The arguments are swapped into ColorSwatchIcon's height-first order.
        return new ColorSwatchIcon(height, width, color);
    }
}
