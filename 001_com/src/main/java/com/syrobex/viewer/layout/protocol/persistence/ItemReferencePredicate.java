/*
 * Predicate that is true for a StepDefinition referencing the view with the held item's UUID.
 * PublicItemChangeListener creates one for each change and hands it to the public repository's
 * removeMatching.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

final class ItemReferencePredicate implements Predicate {

	final PublicItemChangeListener listener;
	private final ProtocolItem2 item;

	public ItemReferencePredicate(final PublicItemChangeListener listener, final ProtocolItem2 item) {
		this.listener = listener;
		this.item = item;
	}

	public boolean referencesItemView(final StepDefinition step) {
		return StepDefinitionUtils.referencesView(step, item.getUuid());
	}

	@Override
	public boolean apply(Object object) {
		// Callers must pass StepDefinitions; any other type throws ClassCastException, and the
		// item's UUID is passed to referencesView as it is.
		return referencesItemView((StepDefinition)object);
	}
}
