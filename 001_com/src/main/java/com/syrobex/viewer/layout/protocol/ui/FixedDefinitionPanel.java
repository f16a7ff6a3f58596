/*
 * Protocol panel whose definition is fixed at construction: it always reports itself loaded, and
 * computing a definition casts to NamedStepDefinition and forwards to resolveDefinition.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.NamedStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Set;

public class FixedDefinitionPanel extends AbstractLayoutProtocol {

    public FixedDefinitionPanel(final NamedStepDefinition definition) {
        super(definition);
    }

    protected NamedStepDefinition resolveDefinition(final NamedStepDefinition stepDefinition,
                                                    final Set listeners) {
        // Unless a subclass overrides this, every call to computeDefinition ends in this
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    protected StepDefinition computeDefinition(
        final StepDefinition stepDefinition, final Set listeners) {
        return resolveDefinition((NamedStepDefinition) stepDefinition, listeners);
    }
 }
