/*
 * Step listener that, on each change, reads the step's current selected flag and passes it to the
 * owning StepSelectionBorder.
 */
package com.syrobex.viewer.layout.protocol.ui;

class StepSelectionListener implements Listener
{
    final LayoutController step;

    final StepSelectionBorder owner;

    StepSelectionListener(StepSelectionBorder splitAwareStepSelectionBorder, LayoutController splitAwareStep2)
    {
        owner = splitAwareStepSelectionBorder;
        step = splitAwareStep2;
    }

    @Override
    public void onChange()
    {
        owner.setSelected(step.isSelected());
    }
}
