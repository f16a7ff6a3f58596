/*
 * Describes a mammography step by a predefined layout key, plus a set of step option names kept by
 * the superclass. Whether priors are needed is decided by looking that key up in SmartStepRegistry
 * rather than by inspecting any views.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.SmartStepRegistry;

import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

import java.util.Collections;
import java.util.Set;

public class MammographyPresetDefinition extends MammographyStepDefinitionBase {

	private final MammographyLayoutKey type;

	public MammographyPresetDefinition(MammographyLayoutKey type, Set set) {
		super(set);
		this.type = type;
	}

	public static MammographyPresetDefinition create(MammographyLayoutKey type) {
		// Without options, the preset starts with an empty option set.
		return create(type, Collections.EMPTY_SET);
	}

	public static MammographyPresetDefinition create(MammographyLayoutKey type, Set set) {
		// Options are converted to their names before being stored.
		return new MammographyPresetDefinition(type, CollectionUtilities.finalSet(MammographyEnumMaps.stepOptionNames(set)));
	}

	public MammographyLayoutKey getType() {
		return type;
	}

	@Override
	public boolean requiresPriors() {
		return SmartStepRegistry.getDefinition(getType()).isPriors();
	}

	@Override
	public int getKind() {
		return StepDefinitionUtils.minimumSupportedCount;
	}

	@Override
	public int hashCode() {
		// Only the key string of type takes part in hashing and equality, so presets of the same
		// type but with different options are equal. A null type makes both methods throw
		// NullPointerException.
		return type.getKey().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MammographyPresetDefinition other = (MammographyPresetDefinition) obj;
		return type.getKey().equals(other.type.getKey());
	}
}
