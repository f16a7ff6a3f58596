/*
 * Contract for handing a new OrderInfo to whatever displays it.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.rwl.multimethodreporting.OrderInfo;

public interface OrderInfoPanelModel
{
    void replaceOrderInfo(OrderInfo orderInfo);
}
