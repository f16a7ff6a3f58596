package com.syrobex.common.utilities.lib;

import java.util.UUID;

/**
 * Source of new identifiers.
 */
public class IdGenerator {

	public UUID defaultRandomUuid() {
		return UUID.randomUUID();
	}
}
