package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import java.util.List;

/**
 * A protocol sequence made from its definition and the steps converted from the definition's
 * primary and secondary (comparison) step lists. It is always ready, unlike a layout protocol.
 */
public class DefaultProtocolSequence implements ProtocolSequence {
	private final ProtocolDefinition definition;
	private final List primarySteps;
	private final List secondarySteps;

	public DefaultProtocolSequence(ProtocolDefinition definition, List primarySteps, List secondarySteps) {
		this.definition = definition;
		this.primarySteps = CollectionUtilities.finalList(primarySteps);
		this.secondarySteps = CollectionUtilities.finalList(secondarySteps);
	}

	@Override
	public ProtocolDefinition getDefinition() {
		return definition;
	}

	@Override
	public String getName() {
		return definition.getName();
	}

	@Override
	public String getDescription() {
		return definition.getDescription();
	}

	@Override
	public StudyMatchCriteria getStudyMatchCriteria() {
		return definition.getCriteria();
	}

	@Override
	public List getPrimarySteps() {
		return primarySteps;
	}

	@Override
	public List getSecondarySteps() {
		return secondarySteps;
	}

	@Override
	public String getLabel() {
		return definition.getName();
	}

	@Override
	public boolean isReady() {
		return true;
	}

	/** A sequence can be chosen once it has any step to show. */
	@Override
	public boolean isSelectable() {
		return !primarySteps.isEmpty() || !secondarySteps.isEmpty();
	}

	@Override
	public LogicalModality getModality() {
		return definition.getModality();
	}

	@Override
	public String toString() {
		return getName();
	}
}
