/*
 * Guava function that maps a command to a copy of its key bindings, used by EditorCommand to
 * gather every binding.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.base.Function;

import java.util.List;

final class KeyBindingExtractor implements Function<EditorCommand, List> {

	@Override
	public List apply( EditorCommand aInput ) {
		return aInput.getKeyBindings();
	}

};
