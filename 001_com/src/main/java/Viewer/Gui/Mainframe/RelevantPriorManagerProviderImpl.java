/*
 * Creates a new fixed-answer manager for the order's patient on every request and keeps none of
 * them, so removing a manager has nothing to release.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

public class RelevantPriorManagerProviderImpl implements RelevantPriorManagerProvider {
	@Override
	public RelevantPriorManager getRelevantPriorManager(OrderId orderId) {
		return new RelevantPriorManagerImpl(this, orderId.getPatientId());
	}

	@Override
	public void removeRelevantPriorManager(OrderId orderId) {
	}
}
