/*
 * Lists three interpolation settings, in the order FAST, MEDIUM_FAST, NORMAL.
 */
package com.syrobex.lib.rendering;

public enum Interpolation
{
	FAST,
	MEDIUM_FAST,
	NORMAL;
	
	private Interpolation() {
	}
}
