/*
 * Builds a step for a definition and may reject it with IllegalArgumentException.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public interface DefinitionStepFactory
{
    DefinitionStep createStep(StepDefinition definition) throws IllegalArgumentException;
}
