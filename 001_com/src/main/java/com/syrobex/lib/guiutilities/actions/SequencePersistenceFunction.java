/*
 * Guava function that turns one Sequence's key codes into its escaped persistence string.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Function;

final class SequencePersistenceFunction implements Function<Sequence, String> {
	@Override
	public String apply(Sequence keys) {
		return ShortcutKeysSequence.joinStringsForPersistence(keys.getItems());
	}
}
