package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.ProtocolView;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;

/**
 * The view's UUID is passed through even when it is null; how that case is handled is left to
 * StepDefinitionUtils.
 */
final class ItemReferencePredicate implements Predicate {

	final PublicItemChangeListener listener;
	private final ProtocolView item;

	public ItemReferencePredicate(final PublicItemChangeListener listener, final ProtocolView item) {
		this.listener = listener;
		this.item = item;
	}

	public boolean referencesItemView(final StepDefinition step) {
		return StepDefinitionUtils.referencesView(step, item.getUuid());
	}

	@Override
	public boolean apply(Object object) {
		return referencesItemView((StepDefinition)object);
	}
}
