package com.syrobex.viewer.control;

/**
 * Interface required by any class wanting to return a message in the response.
 */
public interface MessageSource {
	/**
	 * Gets the response message.
	 */
	String getMessage();
}
