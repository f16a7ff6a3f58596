/*
 * Turns an available count and a total count into a button's count text.
 */
package com.syrobex.viewer.im.roster;

interface LabelFormatter {
	
	String format(int availableCount, int count);
}
