/*
 * Adapts mammography layout definitions to the generic protocol step builder interface. Each call
 * wraps the definition in a MammographyStepDefinition with an empty set and an empty map, then
 * delegates to a new MammographyStepBuilder. isSupported asks that builder whether it can build,
 * and build passes the orientation and column index through unchanged.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Collections;

public class MammographyLayoutProvider implements ProtocolStepBuilder {

    @Override
    public boolean isSupported(StepDefinition components) {
        // The cast throws ClassCastException for any StepDefinition that is not a
        // MammographyLayoutDefinition, and build casts the same way.
        return new MammographyStepBuilder().canBuild(toDefinition((MammographyLayoutDefinition) components));
    }

    @Override
    public ProtocolStep2 build(StepDefinition components, AnatomicalOrientation context, int columnIndex) {
        return buildLayout((MammographyLayoutDefinition) components, context, columnIndex);
    }

    private static ProtocolStep2 buildLayout(MammographyLayoutDefinition definition,
                                                AnatomicalOrientation context, int columnIndex) {
        MammographyStepDefinition layoutContext = toDefinition(definition);
        return new MammographyStepBuilder().build(layoutContext, context, columnIndex);
    }

    private static MammographyStepDefinition toDefinition(final MammographyLayoutDefinition definition) {
        return new MammographyStepDefinition(definition, Collections.EMPTY_SET, Collections.EMPTY_MAP);
    }

}
