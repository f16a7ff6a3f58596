/*
 * Creates the view that displays a given layout step.
 */
package com.syrobex.viewer.layout.protocol.ui;

public interface StepViewFactory
{
    public StepView createStepView(LayoutController step);
}
