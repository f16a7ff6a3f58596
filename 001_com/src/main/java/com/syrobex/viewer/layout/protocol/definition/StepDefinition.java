package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.Set;

/**
 * Definition of a protocol step.
 */
public interface StepDefinition extends ProtocolItem {
    /**
     * Implementations differ in meaning: a layout size for simple steps and a priority for named
     * ones.
     */
    int getSize();

    /**
     * Get the companion view for the StepDefinition.
     * 
     * @return The companion view protocol
     */
    Set getCompanionViews();

    /**
     * Unsupported simple steps always report false.
     */
    boolean hasPopulatedViews();

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);
}
