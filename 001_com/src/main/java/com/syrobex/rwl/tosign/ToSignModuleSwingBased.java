/*
 * Adapts a Swing signing panel to the module contract. The superclass is given an availability
 * check that depends only on whether `SigningServices2` was present, plus a tab name taken from
 * the optional hint. All session, mediator and close-confirmation calls go straight to the wrapped
 * `ToSignSwingBased` panel. `createTabComponent` appends that panel as a tab with its own header
 * component.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklistservice.lib.SigningServices2;

import java.awt.Component;
import java.util.List;

public class ToSignModuleSwingBased extends AbstractToSignModule {

    private final ToSignSwingBased mToSignSwingBased;

    public ToSignModuleSwingBased(WorklistDataService dataService, PreferenceNodeInterface node,
                                  InteleWorklistFeatureExtenderFactory extenderFactory,
                                  SessionIdTracker sessionIdTracker, Optional<ToSignFeature.ToSignTypeHint> typeHint) {

        // The hint is turned into a string through its `toString`. An absent hint stays absent,
        // and `getTabName` then works from that.
        super(createSigningServicesWrapper(dataService.getSigningServices2()), typeHint.transform(Functions.toStringFunction()));

        // This must come after `super(...)`, because `getTabName()` reads the state the superclass
        // constructor just set.
        mToSignSwingBased = new ToSignSwingBased(node, dataService, extenderFactory, sessionIdTracker, getTabName());

    }

    @Override
    public void handleSessionClosed() {
        mToSignSwingBased.handleSessionClosed();
    }

    @Override
    public void createTabComponent(TabbedPaneManager tabbedPaneManager) {
        // Fails unless called on the Swing event thread, because it changes the tabbed pane.
        EventQueueUtilities.ensureEventDispatcherThread();
        // Unlike the web module, this passes the panel's own header component as the tab header.
        tabbedPaneManager.appendTab(getTabName(), GuiCache.loadImage("contract.png"), getTabComponent(), mToSignSwingBased.getTabHeaderComponent());
        DebugUtilities.printTrace("Swing ToSign tab added successfully.");
    }

    @Override
    public void setToSignWorklistControl(WorkflowMediatorControl workflowMediatorControl) {
        mToSignSwingBased.setWorkflowMediatorControl(workflowMediatorControl);
    }

    @Override
    public WorkflowMediatorListener getWorkflowMediatorListener() {
        return mToSignSwingBased.getWorkflowMediatorListener();
    }

    @Override
    public List<String> confirmSessionClosing() {
        return mToSignSwingBased.confirmSessionClosing();
    }

    @Override
    protected Component getTabComponent() {
        return mToSignSwingBased.getComponent();
    }

    /**
     * Availability is fixed when the module is built. It only reports whether the services
     * reference was non-null and makes no remote call.
     */
    private static SigningServices createSigningServicesWrapper(final SigningServices2 services) {
        return new SigningServices() {
            @Override
            public boolean isSigningAvailable() {
                return services != null;
            }
        };
    }

}
