/*
 * Creates a StepPanel at a fixed scale for each step.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

public class ScaledStepViewFactory implements StepViewFactory
{
    private final ScaleFactor scaleFactor;
    
    public ScaledStepViewFactory(ScaleFactor scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }
    
    @Override
    public StepView createStepView(LayoutController step)
    {
        // Only ProtocolStepModel steps are accepted; any other LayoutController fails the cast.
        return new StepPanel((ProtocolStepModel) step, scaleFactor);
    }
}
