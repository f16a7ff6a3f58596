/*
 * Wraps a single WorklistTab and passes most calls straight through to it. The tab's container
 * gets a fixed name so that a change listener on an enclosing tabbed pane can tell when the
 * worklist tab is the selected one. That listener reports only changes in this state to the tab.
 * Closing the session lets the tab react first and then empties the data-service registry.
 */
package com.syrobex.rwl.core;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinkingManager;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.table.TodoTableNextOrderCommand;
import com.syrobex.rwl.todo.table.WorklistVisibilityListener;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InteleWorklist {

    public static final String WORKLIST_TAB_NAME_PROPERTY = "InteleWorklist-WorklistTab";

    private final WorklistTab mWorklistTab;

    public InteleWorklist(WorklistDataService dataService, ReservationManager reservationManager, boolean catfBehaviour,
            boolean cactBehaviour, LocalImageCountProvider localImageCountProvider,
            PreferenceNodeInterface pni, PriorRelevencyOptionProvider priorRelevencyOptionProvider,
            LocalOrderStateTracker localOrderStateTracker, ImagePrefetchProvider imagePrefetchProvider,
            SessionIdTracker sessionIdTracker, RelevantPriorManagerProvider mRelevantPriorManagerProvider,
            InteleWorklistFeatureExtenderFactory featureExtenderFactory) {
        // Only the worklist tab is created here; the reservation manager, trackers and providers
        // are all handed on to it.
        mWorklistTab = new WorklistTab(dataService, pni, catfBehaviour, cactBehaviour, priorRelevencyOptionProvider,
        		reservationManager, localImageCountProvider, localOrderStateTracker, imagePrefetchProvider,
                sessionIdTracker, mRelevantPriorManagerProvider, featureExtenderFactory);
        // The listener below compares names by identity, so the name must be this exact constant
        // string.
        mWorklistTab.getContainer().setName(WORKLIST_TAB_NAME_PROPERTY);
    }

    public boolean hasTabs() {
        return mWorklistTab.hasTabs();
    }

    public void setWorklistListener(WorkflowWorklistControl workflowWorklist) {
        mWorklistTab.setWorklistListener(workflowWorklist);
    }

    public PreferencePane buildTemplateEditorGeneralPanel(PreferenceNodeInterface pni) {
        return mWorklistTab.buildTemplateEditorGeneralPanel(pni);
    }

    public OrderLinkingManager getOrderLinkingManager() {
        return mWorklistTab.getOrderLinkingManager();
    }

    public Component getWorklistTab() {
        return mWorklistTab.getContainer();
    }

    public TodoTableNextOrderCommand getNextOrderCommand() {
        return mWorklistTab.getNextOrderCommand();
    }

    public void handleSessionClosed() {
        mWorklistTab.handleSessionClosed();
        WorklistDataServiceRegistry.clear();
    }

    /**
     * The worklist tab itself is the visibility listener that the returned listener notifies.
     */
    public ChangeListener createChangeListener() {
        return createChangeListenerImpl(mWorklistTab);
    }

    /**
     * Each returned listener keeps its own last state, so one is needed per tabbed pane. The first
     * selection always notifies. Selecting the worklist then sends true, moving to another tab
     * sends false, and moving between two other tabs sends nothing because false equals the last
     * state.
     */
    static ChangeListener createChangeListenerImpl(final WorklistVisibilityListener worklistVisibilityListener) {
        return new ChangeListener() {
            /**
             * will be null if beginning state (must have been false).
             */
            private Boolean mLastVisibleState = null;

            @Override
            public void stateChanged(ChangeEvent event) {
                // Events from any other source are ignored and leave the stored state untouched.
                if (!(event.getSource() instanceof JTabbedPane)) {
                    return;
                }
                JTabbedPane tabPane = (JTabbedPane)event.getSource();
                // With no selected tab nothing is reported, and the last state stays as it was.
                if(tabPane.getSelectedComponent() == null) {
                    return;
                }
                //this is okay because it has been set, always, to the static field.
                boolean targetValue = tabPane.getSelectedComponent().getName() == WORKLIST_TAB_NAME_PROPERTY;

                //value hasn't changed
                if (mLastVisibleState != null && mLastVisibleState.booleanValue() == targetValue) {
                    return;
                }
                worklistVisibilityListener.visibilityChanged(targetValue);
                mLastVisibleState = targetValue;
            }
        };
    }

}
