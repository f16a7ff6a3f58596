/*
 * An UpgraderException subtype for a manifest that cannot be parsed, carrying a message and
 * optionally the underlying cause.
 */
package com.syrobex.upgrader.client.manifest.exception;

import com.syrobex.upgrader.client.exception.UpgraderException;

public class ManifestParsingException extends UpgraderException {

	public ManifestParsingException(String message) {
		super(message);
	}
	
	public ManifestParsingException(String message, Throwable e) {
		super(message, e);
	}

}
