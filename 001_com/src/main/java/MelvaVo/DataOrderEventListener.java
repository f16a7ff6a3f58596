package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.OrderIdUtilities;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Tracks one current order from DataOrderEvents and reports when it starts and finishes.
 */
public abstract class DataOrderEventListener implements EventListener {

	private OrderId currentOrder = null;

	@Override
	public final void eventReceived( EventObject e ) {
		// Other event types are ignored without error.
		if (e instanceof DataOrderEvent) {
			dispatch((DataOrderEvent) e);
		}
	}

	private void dispatch( DataOrderEvent e ) {
		// type 2 closes the order; types 1, 3 and 4 make it the current one
		switch (e.getType()) {
			case 1:
				handleStart(e);
				break;
			case 2:
				handleFinish(e);
				break;
			case 3:
				handleStart(e);
				break;
			case 4:
				handleStart(e);
				break;
			default:
				// Any type other than 1 to 4 throws, so new event types must be added here.
				throw new UnsupportedOperationException("DataOrderEvents with type[ " + e.getType() + "] is not supported by this listener");
		}
	}

	private void handleFinish( DataOrderEvent e ) {
		OrderId orderId = OrderIdUtilities.fromWorkflowItemId(e.getWorkflowItemId());
		// Closing an order that is not current is ignored, so onFinish never runs twice for one
		// order.
		if (!isCurrent(orderId)) {
			return;
		}
		
		onFinish(orderId);
		currentOrder = null;
	}

	private void handleStart( DataOrderEvent e ) {
		OrderId orderId = OrderIdUtilities.fromWorkflowItemId(e.getWorkflowItemId());
		
		// Restarting the current order does nothing; a different order first finishes the old one,
		// so at most one order is open.
		if (isCurrent(orderId)) {
			return;
		}
		else if (currentOrder != null) {
			onFinish(currentOrder);
		}

		onStart(orderId);
		// Set only after onStart returns; if it throws, the previous order stays finished and no
		// order is current.
		currentOrder = orderId;
	}

	private boolean isCurrent( OrderId newOrder ) {
		return currentOrder != null && currentOrder.equals(newOrder);
	}

	/**
	 * Called when an order becomes the current one. For a given order it is always called before onFinish().
	 * 
	 * @param orderId the order that became current
	 */
	protected abstract void onStart( OrderId orderId );

	/**
	 * Called when the current order is closed or replaced by another order.
	 * 
	 * @param orderId the order that is no longer current
	 */
	protected abstract void onFinish( OrderId orderId );
}
