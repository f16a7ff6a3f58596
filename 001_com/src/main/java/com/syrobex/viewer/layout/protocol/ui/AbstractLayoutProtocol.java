/*
 * Holds a step definition that filtering replaces rather than edits. applyFilters hands the
 * current definition and the modality filters to the subclass's computeDefinition, then calls
 * notifyListener. getSelectedValues reads companion views from whichever definition is current.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Set;

/**
 * Abstract step backed by a step definition that is recomputed whenever filters are applied
 */
public abstract class AbstractLayoutProtocol extends AbstractStep implements DefinitionStep {
	private StepDefinition definition;

	public AbstractLayoutProtocol(StepDefinition definition) {
		this.definition = definition;
	}

	@Override
	public StepDefinition getDefinition() {
		return definition;
	}

	public void applyFilters(Set modalityFilters) {
		// The result is stored before notifyListener runs, so anything reacting to the change
		// already sees the new definition.
		definition = computeDefinition(definition, modalityFilters);
		notifyListener();
	}

	public Set getSelectedValues() {
		return definition.getCompanionViews();
	}

	protected abstract StepDefinition computeDefinition(StepDefinition definition, Set modalityFilters);

}
