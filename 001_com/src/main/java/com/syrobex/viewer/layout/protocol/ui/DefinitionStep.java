/*
 * Layout controller whose getDefinition result is narrowed to a StepDefinition.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public interface DefinitionStep extends LayoutController
{
    @Override
    StepDefinition getDefinition();
}
