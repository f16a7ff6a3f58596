/*
 * Predicate over orders; AccessionNumberFilter and PatientIdFilter implement it.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

public interface OrderFilter
{
	boolean accepts(OrderId orderid);
}
