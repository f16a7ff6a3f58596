package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Base of the mammography step definitions: the step options, held by their internal names and
 * converted back to StepOptions on each read (an unknown name throws a ConversionException).
 * Mammography definitions have no identity of their own; the named definition that wraps them has.
 */
public abstract class MammographyStepDefinitionBase implements StepDefinition {

    private final Set options;

    protected MammographyStepDefinitionBase(Set internalOptions) {
        this.options = CollectionUtilities.finalSet(internalOptions);
    }

    /** The step options of the definition, as StepOptions. */
    public Set getOptions() {
        return new HashSet(MammographyEnumMaps.stepOptionsFromNames(options));
    }

    /** The stored internal option names, as written to the serialized form. */
    public static Set getOptions(MammographyStepDefinitionBase definition) {
        return definition.options;
    }

    @Override
    public Set getCompanionViews() {
        return getOptions();
    }

    /** True when a view of the step shows a prior study. */
    public abstract boolean requiresPriors();

    /** The number of steps the definition stands for. */
    public abstract int getKind();

    @Override
    public int getSize() {
        return getKind();
    }

    @Override
    public boolean hasPopulatedViews() {
        return requiresPriors();
    }

    @Override
    public UUID getUuid() {
        throw new UnsupportedOperationException();
    }

    /** A mammography step is one of the step catalogue's, never edited as an image step. */
    @Override
    public boolean isBuiltIn() {
        return true;
    }

    @Override
    public int hashCode() {
        return options.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return options.equals(((MammographyStepDefinitionBase) obj).options);
    }
}
