/*
 * Keeps a component's border in step with a step's selection. It listens to the step and switches
 * between a 4-pixel highlight border and the border the component had when this object was built.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

class StepSelectionBorder
{
    private static final Color HIGHLIGHT_COLOR = new Color(255, 200, 0);

    static final Border HIGHLIGHT_BORDER = BorderFactory.createLineBorder(HIGHLIGHT_COLOR, 4);

    private final JComponent component;

    private final Border originalBorder;

    public StepSelectionBorder(LayoutController splitAwareStep, JComponent comp)
    {
        component = comp;
        originalBorder = component.getBorder();
        // On an AbstractStep this replaces any listener already registered, since only one is
        // kept.
        splitAwareStep.addListener(new StepSelectionListener(StepSelectionBorder.this, splitAwareStep));
        setSelected(splitAwareStep.isSelected());
    }

    public void setSelected(boolean selected)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        component.setBorder(selected ? HIGHLIGHT_BORDER : originalBorder);
        component.repaint();
    }
}
