/*
 * Declares a single no-argument callback, relevancyOptionChanged, for implementers to supply.
 */
package com.syrobex.rwl.relevancy;

public interface PriorRelevancyChangeListener {

	void relevancyOptionChanged();

}
