/*
 * Maps Windows virtual key codes to JavaFX key codes for every key named in a command binding,
 * filled by EditorCommand's constructor. get returns null for codes never registered, so
 * hasSameKeyCode then finds no match.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.collect.Maps;
import com.sun.javafx.scene.control.behavior.KeyBinding;
import com.sun.webpane.platform.event.KeyCodeMap;

import java.util.Map;

import javafx.scene.input.KeyCode;

class KeyCodeLookup {

	private KeyCodeLookup() {
	}

	private final static Map LOOKUP;

	public static KeyCode get( int aKeyCode ) {
		return (KeyCode) LOOKUP.get( aKeyCode );
	}

	public static void add( KeyBinding... aKeyBindings ) {
		for ( KeyBinding kb : aKeyBindings ) {
			KeyCode kc = kb.getCode();
			int wvk = KeyCodeMap.lookup( kc ).getWindowsVirtualKeyCode();
			LOOKUP.put( wvk, kc );
		}

	}

	static {

		LOOKUP = Maps.newHashMap();

	}

}
