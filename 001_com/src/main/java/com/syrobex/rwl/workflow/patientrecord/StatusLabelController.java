/*
 * Shows the highest stored priority as read-only text in a label, colored by the priority color
 * strategy. The listener passed to setPriority is not used, since the label offers no way to
 * choose a priority.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.color.HighlightColor;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

class StatusLabelController
        extends BasePriorityComponent
        implements PriorityComponentProvider {

    private final PriorityColorStrategy mPriorityColorStrategy;

    private final JLabel mLabel;

    public StatusLabelController(final PriorityColorStrategy priorityColorStrategy) {
        mPriorityColorStrategy = priorityColorStrategy;
        mLabel = new JLabel();
    }

    @Override
    public JComponent getComponent() {
        return mLabel;
    }

    @Override
    public void setPriority(final ImmutableMap worklistOrder, final ActionListener actionListener) {
        update(worklistOrder);

        final WorklistPropertyKey highestProperty = getHighestPropertyKey();

        // With no priority stored, the text is cleared but the colors from the last priority stay.
        if (highestProperty == null) {
            mLabel.setText("");
        } else {
            final HighlightColor color = mPriorityColorStrategy.getPriorityColor(highestProperty);
            mLabel.setBackground(color.getBackgroundColor());
            mLabel.setForeground(color.getForegroundColor());
            mLabel.setText(highestProperty.getHumanReadableCode());
        }

        mLabel.invalidate();
        // The label must be opaque for its background color to be painted. The border pads the
        // text inside the colored area. Both are set again on each call.
        mLabel.setOpaque(true);
        mLabel.setBorder(new EmptyBorder(2, 5, 2, 5));
    }
}
