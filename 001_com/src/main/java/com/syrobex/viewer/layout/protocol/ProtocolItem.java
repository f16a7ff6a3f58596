package com.syrobex.viewer.layout.protocol;

import java.util.UUID;

/**
 * Represents primary ProtocolList item, identified by a UUID.
 *
 */
public interface ProtocolItem {

	/**
	 * Retrieves the UUID of the item.
	 *
	 * @return The UUID.
	 */
	UUID getUuid();

	/**
	 * Determines if the item is built-in.
	 *
	 * @return True if built-in.
	 */
	boolean isBuiltIn();
}
