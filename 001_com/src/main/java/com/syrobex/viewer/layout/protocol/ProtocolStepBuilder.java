package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

/**
 * Turns one kind of step definition into the protocol step that is laid out; the sequence factory
 * keeps one builder for each definition class.
 */
public interface ProtocolStepBuilder {

    /**
     * Builds the step of the given definition at the given index of its sequence.
     */
    ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int index);

    /**
     * True when this builder can build the definition.
     */
    boolean isSupported(StepDefinition definition);
}
