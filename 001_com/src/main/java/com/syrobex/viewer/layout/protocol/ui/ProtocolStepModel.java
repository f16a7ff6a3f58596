/*
 * Selectable step that wraps an ImageStep in a ProtocolPriors preview, created once in the
 * constructor and returned by getPreview; selection and its notification come from AbstractStep.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public class ProtocolStepModel extends AbstractStep
{
    private final ProtocolPriors preview;

    public ProtocolStepModel(ImageStep definition)
    {
        preview = new ProtocolPriors(definition);
    }
    
    public ProtocolPriors getPreview()
    {
        return preview;
    }

    @Override
    public StepDefinition getDefinition()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLoaded()
    {
        return false;
    }
}
