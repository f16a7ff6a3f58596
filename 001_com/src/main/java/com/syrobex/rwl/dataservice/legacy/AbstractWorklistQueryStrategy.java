/*
 * Base for worklist query strategies that fixes how order counts are fetched: subclasses pass
 * count queries straight to the legacy service given here and supply only queryOrders.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.google.common.base.Preconditions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices1;

import java.util.List;

abstract class AbstractWorklistQueryStrategy implements WorklistQueryStrategy {

	private final WorklistServices1 mLegacyServices;

	public AbstractWorklistQueryStrategy(WorklistServices1 legacyServices) {
		// A null service fails at construction, so queryOrderCounts never meets one.
		this.mLegacyServices = Preconditions.checkNotNull(legacyServices);
	}

	public List queryOrderCounts(List queries) throws ServiceException {
		return mLegacyServices.getOrderCount(queries);
	}
}
