/*
 * Refreshes the frame when its bound relevant prior manager reports an order status change, firing
 * a generic event from the frame and then relaying out its layout so the new relevancy shows.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import Viewer.Event.GenericEvent;

class PriorRelevancyListener implements RelevantPriorManagerListener {
    final LoadLifetimeManager manager;

    PriorRelevancyListener(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void orderStatusChanged()
    {
        DebugManager.getDefault().printTrace("LoadLifetimeManager: Prior relevancy data changed");
        manager.frame.fireEvent(new GenericEvent(manager.frame));
        manager.getLayoutManager().relayout();
    }
}
