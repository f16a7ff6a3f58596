/*
 * Guava Function returning a ShortcutKeysSequence's sequence list, used to gather every action's
 * sequences.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Function;

import java.util.List;

final class SequenceListExtractor implements Function<ShortcutKeysSequence, List> {

	 public SequenceListExtractor() {
	}
	
	@Override
	public List apply(ShortcutKeysSequence shortcutKeys) {
		return shortcutKeys.getSequences();
	}

}
