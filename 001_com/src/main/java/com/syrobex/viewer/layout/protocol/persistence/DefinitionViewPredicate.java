/*
 * Predicate that is true for a ProtocolDefinition containing the step whose UUID the held
 * StepDefinition carries. DefinitionChangeListener creates one for each change it is told about.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

final class DefinitionViewPredicate implements Predicate {

	final DefinitionChangeListener listener;
	private final StepDefinition definition;

	public DefinitionViewPredicate(final DefinitionChangeListener listener, final StepDefinition definition) {
		this.listener = listener;
		this.definition = definition;
	}

	public boolean matchesDefinitionView(final ProtocolDefinition protocol) {
		// A definition with no UUID matches no protocol, so the predicate then selects nothing.
		if (definition.getUuid() == null) {
			return false;
		}
		return ProtocolDefinition.containsStep(protocol, definition.getUuid());
	}

	@Override
	public boolean apply(Object object) {
		// Callers must pass ProtocolDefinitions; any other type throws ClassCastException.
		return matchesDefinitionView((ProtocolDefinition)object);
	}
}
