/*
 * Wraps another list renderer so that each priority key shows its readable code, with a ColorIcon
 * in the strategy's background color for that key.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class PriorityListCellRenderer
        implements ListCellRenderer {

    final ListCellRenderer renderer;
    final PriorityColorStrategy priorityColorStrategy;

    PriorityListCellRenderer(final ListCellRenderer renderer, final PriorityColorStrategy colorStrategy) {
        this.renderer = renderer;
        priorityColorStrategy = colorStrategy;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value,
                                                  final int index, final boolean isSelected,
                                                  final boolean cellHasFocus) {
        final WorklistPropertyKey config = (WorklistPropertyKey) value;
        // Index -1 is the closed combo box's own display area. There the unknown key is drawn like
        // any other key, but in the open list it becomes an empty label.
        if (config.equals(WorklistPropertyKey.UNKNOWN_PROPERTY_KEY) && index != -1) {
            return new JLabel();
        }

        // The delegate receives the readable code instead of the key. Its result is cast to
        // JLabel, so the wrapped renderer must return a JLabel.
        final JLabel defaultRenderer = (JLabel) renderer.getListCellRendererComponent(list,
                config.getHumanReadableCode(), index, isSelected, cellHasFocus);

        final Color background = priorityColorStrategy.getPriorityColor(config).getBackgroundColor();

        defaultRenderer.setIcon(new ColorIcon(background));

        return defaultRenderer;
    }
}
