package com.syrobex.viewer.control;

/**
 * Header key names for control responses; toString returns the bare key, so a constant can be
 * joined straight into a line such as "type=response".
 */
public enum ControlProtocolResponseKey {
	TYPE_KEY("type"), LINES_KEY("lines"), MESSAGE_KEY("message");

	private final String _key;

	ControlProtocolResponseKey(String key) {
		_key = key;
	}

	public String getKey() {
		return _key;
	}

	@Override
	public String toString() {
		return getKey();
	}
}
