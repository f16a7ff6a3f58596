package com.syrobex.rwl.dictation.transfermanager;

import java.io.IOException;

/**
 * Supplies data as required to be used into a Dictation process
 *
 */
public interface Supplier<T> {
	/**
	 * Returns the supplied content and may throw IOException.
	 */
	T get() throws IOException;
	/**
	 * Releases what get produced.
	 */
	void cleanup();
}
