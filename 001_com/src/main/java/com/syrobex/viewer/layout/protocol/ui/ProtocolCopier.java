/*
 * Derives a protocol definition by keeping only the views in the active filter set. Each computed
 * definition is a new SimpleStepDefinition wrapping the filtered layout.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Set;

/**
 * Delegate current protocol by filter out original protocol based on filters.
 */
public class ProtocolCopier extends AbstractLayoutProtocol {

    public ProtocolCopier(SimpleStepDefinition definition) {
        super(definition);
    }

    @Override
    protected StepDefinition computeDefinition(StepDefinition originalDefinition, Set activeFilters) {
        // The original definition must be a SimpleStepDefinition; any other type fails the cast
        // with ClassCastException.
        return filterProtocol((SimpleStepDefinition) originalDefinition, activeFilters);
    }

    protected SimpleStepDefinition filterProtocol(SimpleStepDefinition definition, Set activeFilters) {
        ImageStep imageProtocol = definition.getLayout();
        // The layout is rebuilt with only the views given by activeFilters, through
        // ImageStep.withViews.
        ImageStep filteredProtocol = ImageStep.withViews(imageProtocol, activeFilters);
        return new SimpleStepDefinition(filteredProtocol);
    }

    /**
     * Always reports this protocol as not loaded.
     */
    @Override
    public boolean isLoaded() {
        return false;
    }

}
