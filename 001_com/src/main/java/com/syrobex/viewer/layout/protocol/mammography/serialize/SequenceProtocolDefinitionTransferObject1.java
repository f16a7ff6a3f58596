/*
 * Stores a mammography protocol definition as its name, description and two step lists, and
 * rebuilds it in readResolve with the modality fixed to MG.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

import java.util.ArrayList;
import java.util.List;

public class SequenceProtocolDefinitionTransferObject1 {
	private String mName;
	private String mDescription;

	private List mSteps;
	private List mComparisonSteps;

	public SequenceProtocolDefinitionTransferObject1() {
	}

	public SequenceProtocolDefinitionTransferObject1(ProtocolDefinition protocolDefinition) {
		// Only MG-modality protocols can be stored. Any other modality throws
		// IllegalArgumentException with no message.
		if (protocolDefinition.getModality() != LogicalModality.MG) {
			throw new IllegalArgumentException();
		}

		mName = protocolDefinition.getName();
		mDescription = protocolDefinition.getDescription();
		mSteps = new ArrayList(protocolDefinition.getSteps());
		mComparisonSteps = new ArrayList(protocolDefinition.getFallbackSteps());
	}

	/**
	 * The first, second and sixth constructor arguments are not stored, so they come back as null,
	 * false and null. The step lists are handed over as deserialized.
	 */
	public ProtocolDefinition readResolve() {
		return new ProtocolDefinition(null, false, LogicalModality.MG, mName, mDescription, null,
				mSteps, mComparisonSteps);
	}
}
