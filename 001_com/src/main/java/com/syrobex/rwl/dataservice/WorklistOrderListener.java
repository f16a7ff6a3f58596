/*
 * Callback that WorklistDataServiceRegistry invokes on the Swing event thread with the orders just
 * registered; the registry holds listeners only weakly.
 */
package com.syrobex.rwl.dataservice;

import java.util.List;

public interface WorklistOrderListener
{
	void worklistOrdersUpdated(List worklistOrders);
}
