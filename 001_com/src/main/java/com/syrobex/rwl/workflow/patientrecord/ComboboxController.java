/*
 * Shows priorities in a combo box that cannot be edited, drawn through PriorityListCellRenderer.
 * Its entries are the strategy's priorities plus the unknown key. setPriority selects the highest
 * stored priority and attaches the listener for user changes. The box stays hidden until some
 * priority is known.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

class ComboboxController
        extends BasePriorityComponent
        implements PriorityComponentProvider {

    private final JComboBox mComboBox;

    public ComboboxController(final PriorityColorStrategy priorityColorStrategy) {
        mComboBox = new JComboBox(priorityColorStrategy.getListOfPriorities().toArray());
        // The unknown key is appended after the strategy's priorities, and the renderer shows it
        // as a blank row in the open list.
        mComboBox.addItem(WorklistPropertyKey.UNKNOWN_PROPERTY_KEY);
        mComboBox.setRenderer(OrderDescriptionPanel.createCustomRenderer(mComboBox.getRenderer(),
                priorityColorStrategy));

        mComboBox.setEditable(false);
        mComboBox.setOpaque(true);
        mComboBox.setBorder(new EmptyBorder(mComboBox.getInsets()));
        mComboBox.setVisible(false);
    }

    @Override
    public void setPriority(final ImmutableMap worklistOrder, final ActionListener actionListener) {
        update(worklistOrder);

        // The combo box fires an action event when its selection is set in code, so the old
        // listener would take the refresh for a user change. Listeners are therefore removed
        // before setSelectedItem and only the given one is added back afterwards.
        OrderDescriptionPanel.removeAllActionListeners(mComboBox);

        final WorklistPropertyKey highestProperty = getHighestPropertyKey();
        mComboBox.setVisible(highestProperty != null);
        if (highestProperty != null) {
            mComboBox.setSelectedItem(highestProperty);
        }

        mComboBox.addActionListener(actionListener);
    }

    @Override
    public JComponent getComponent() {
        return mComboBox;
    }
}
