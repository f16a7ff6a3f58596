/*
 * Holds a SimpleStepDefinition in transfer form as nothing but its layout step, and rebuilds the
 * definition from that step on read.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;

public class BasicStepDefinitionTransferObject1 {
    private Object mStep;

    public BasicStepDefinitionTransferObject1() {
    }

    public BasicStepDefinitionTransferObject1(SimpleStepDefinition simpleStepDefinition) {
        mStep = simpleStepDefinition.getLayout();
    }

    /**
     * The cast throws ClassCastException if the stored step is not an ImageStep.
     */
    public SimpleStepDefinition readResolve() {
        return new SimpleStepDefinition((ImageStep)mStep);
    }
}
