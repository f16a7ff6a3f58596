/*
 * Maps action names to editor commands. EditorCommand's constructor fills it and
 * getCommandForAction reads it; a repeated name replaces the earlier entry.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.collect.Maps;

import java.util.Map;

class EditorCommandLookup {

	private EditorCommandLookup() {
	}

	private final static Map LOOKUP;

	public static EditorCommand get( String aAction ) {

		return (EditorCommand) LOOKUP.get( aAction );
	}

	public static void add( String aAction, EditorCommand aCommand ) {

		LOOKUP.put( aAction, aCommand );

	}

	static {

		LOOKUP = Maps.newHashMap();

	}

}
