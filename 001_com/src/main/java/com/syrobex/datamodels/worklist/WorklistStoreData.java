/*
 * Exposes stored content as an Object with a String content type.
 */
package com.syrobex.datamodels.worklist;

public interface WorklistStoreData {
	String getContentType();

	Object getContent();
}
