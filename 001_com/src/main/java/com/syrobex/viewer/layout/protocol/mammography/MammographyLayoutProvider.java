package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.StepConverter;

import java.util.Collections;

/**
 * Converts a mammography layout definition into a protocol step by way of MammographyStepBuilder.
 */
public class MammographyLayoutProvider implements StepConverter<MammographyLayoutDefinition> {

    @Override
    public boolean matches(MammographyLayoutDefinition components) {
        // Uses a fresh builder on every call, so no state carries over from one check to the next.
        return new MammographyStepBuilder().canBuild(toDefinition(components));
    }

    @Override
    public ProtocolStep2 createLayout(MammographyLayoutDefinition components, AnatomicalOrientation context,
                                         int columnIndex) {
        return buildLayout(components, context, columnIndex);
    }

    private static ProtocolStep2 buildLayout(MammographyLayoutDefinition definition,
                                                AnatomicalOrientation context, int columnIndex) {
        LayoutContext layoutContext = toDefinition(definition);
        return new MammographyStepBuilder().build(layoutContext, context, columnIndex);
    }

    private static LayoutContext toDefinition(final MammographyLayoutDefinition definition) {
        // Wraps the definition with empty set and map arguments. The unchecked raw constants are
        // shared immutable instances.
        return new LayoutContext(definition, Collections.EMPTY_SET, Collections.EMPTY_MAP);
    }

}
