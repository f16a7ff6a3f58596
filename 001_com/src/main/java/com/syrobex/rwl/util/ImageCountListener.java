/*
 * Callback for being told that image counts were refreshed.
 */
package com.syrobex.rwl.util;

public interface ImageCountListener
{
	void imageCountRefreshed();
}
