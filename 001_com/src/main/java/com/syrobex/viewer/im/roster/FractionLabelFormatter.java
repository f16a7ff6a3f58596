/*
 * Shows the available count over the total, so 3 available of 7 becomes "3 / 7".
 */
package com.syrobex.viewer.im.roster;

class FractionLabelFormatter implements LabelFormatter {
	
	public String format(int availableCount, int count) {
		Integer counter = Integer.valueOf(count);
		Integer availableCounter = Integer.valueOf(availableCount);
		return availableCounter.toString() + " / " + counter.toString();
	}
}
