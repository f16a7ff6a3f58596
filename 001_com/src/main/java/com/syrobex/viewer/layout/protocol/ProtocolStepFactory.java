package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

/**
 * A step builder for one definition class: matchesView and createStep take the definition already
 * cast, and the builder methods hand every definition on to them.
 */
public interface ProtocolStepFactory<T extends StepDefinition> extends ProtocolStepBuilder {

    /**
     * True when this factory creates the step of the definition.
     */
    boolean matchesView(T definition);

    /**
     * Creates the step of the definition at the given index of its sequence.
     */
    ProtocolStep2 createStep(T definition, AnatomicalOrientation orientation, int index);

    /**
     * The cast throws ClassCastException for a definition of another class.
     */
    @Override
    @SuppressWarnings("unchecked")
    default ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int index) {
        return createStep((T) definition, orientation, index);
    }

    @Override
    @SuppressWarnings("unchecked")
    default boolean isSupported(StepDefinition definition) {
        return matchesView((T) definition);
    }
}
