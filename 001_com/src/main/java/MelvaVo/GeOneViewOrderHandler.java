/*
 * Handles the start of a data order by passing that order's patient id and accession to
 * GeOneView.changeOrder. If the order is missing or lacks an accession, it passes nulls instead.
 * Finishing an order does nothing.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.worklist.integration.OrderId;

public class GeOneViewOrderHandler extends DataOrderEventListener
{
	private final GeOneViewFeature feature;

	public GeOneViewOrderHandler(GeOneViewFeature feature)
	{
		this.feature = feature;
	}

	@Override
	protected void onStart(OrderId orderId)
	{
		if (!isValidOrder(orderId))
		{
			// Invalid orders still call changeOrder, with both values null.
			GeOneView.changeOrder(null, null);
			return;
		} else
		{
			GeOneView.changeOrder(orderId);
			return;
		}
	}

	@Override
	protected void onFinish(OrderId orderid)
	{
	}

	private boolean isValidOrder(OrderId id)
	{
		if (id == null)
			return false;
		if (StringCheck.isStringBlank(id.getAccessionNumber()))
		{
			CentralErrorReporter.getInstance().logMessage(feature.getSession(), "GE OneView cannot handle studies without accession number.");
			return false;
		} else
		{
			return true;
		}
	}
}
