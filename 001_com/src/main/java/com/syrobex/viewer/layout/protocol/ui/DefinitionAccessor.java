/*
 * Queries made per step definition: its label, whether it is supported, and whether it is the
 * default.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public interface DefinitionAccessor
{
    String getLabel(StepDefinition definition);

    boolean isSupported(StepDefinition definition);
    
    boolean isDefault(StepDefinition definition);
}
