/*
 * Contract for a component that displays linked orders, can be cleared, and refilled.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.rwl.orderlinking.LinkedOrders;

import javax.swing.JComponent;

public interface OrderInfo
{
	JComponent getComponent();

	void reset();

	void setOrders(LinkedOrders orders);
}
