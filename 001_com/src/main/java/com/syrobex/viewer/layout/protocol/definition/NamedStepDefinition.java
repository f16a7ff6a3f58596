/*
 * Adapts a DynamicProtocolStep plus a name to the StepDefinition interface. Each query maps onto
 * the wrapped step or onto a fixed answer: size comes from the step's priority and populated views
 * from its optional flag. Companion views are always empty, and the definition always reports
 * itself built-in. A request for a UUID fails. Equality and hashing use both the step and the
 * name, so two wrappers of one step under different names are not equal.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * A NamedStepDefinition is a StepDefinition backed by a {@link DynamicProtocolStep} and identified by its name.
 */
public class NamedStepDefinition implements StepDefinition {
    private final DynamicProtocolStep definition;
    private final String name;

    public NamedStepDefinition(final DynamicProtocolStep definition, final String name) {
        this.definition = definition;
        this.name = name;
    }

    /**
     * No UUID is available for this kind of definition, so callers must not ask for one; the call
     * always throws UnsupportedOperationException.
     */
    @Override
    public UUID getUuid() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isBuiltIn() {
        return true;
    }

    @Override
    public Set getCompanionViews() {
        return Collections.emptySet();
    }

    /**
     * Answers with the wrapped step's optional flag rather than inspecting any views.
     */
    @Override
    public boolean hasPopulatedViews() {
        return definition.isOptional();
    }

    @Override
    public int getSize() {
        return definition.getPriority();
    }

    public DynamicProtocolStep getDefinition() {
        return definition;
    }

    public String getName() {
        return name;
    }

    /**
     * Null-safe hash over definition and then name with the 31 multiplier; a null field
     * contributes zero, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (definition == null ? 0 : definition.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NamedStepDefinition other = (NamedStepDefinition) obj;
        if (definition == null) {
            if (other.definition != null) {
                return false;
            }
        } else if (!definition.equals(other.definition)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
