/*
 * Shows only the total count with one space on each side and ignores availableCount, so 5 gives "
 * 5 ".
 */
package com.syrobex.viewer.im.roster;

class CountLabelFormatter implements LabelFormatter {
	
	public String format(int availableCount, int count) {
		Integer counter = Integer.valueOf(count);
		return " " + counter.toString() + " ";
	}
}
