/*
 * Adds an "Image Quality Review" section to the patient record display for each order and keeps
 * one TechReviewPanel per order. The first time an order is shown, a panel is built, asked to
 * check for an existing review, and cached by the order's workflow item id; later displays reuse
 * it. refresh invalidates every cached panel, and confirmClosing collects closing metadata from
 * the panels that report some. All panels share one TechReviewServices2 object, built in the
 * constructor, whose methods open a new service client on each call.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.workflowqualityservice.lib.TechReviewClient;
import com.syrobex.workflowqualityservice.lib.TechReviewServices1;
import com.syrobex.workflowqualityservice.lib.TechReviewServices2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class TechReviewPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender
{
    private static final String TITLE = "Image Quality Review";

    private final TechReviewServices2 mTechReviewServices;
    /**
     * Maps WorkflowItemId to TechReviewPanel. Entries are added only in getComponent and kept for
     * the life of this extender, so refresh and confirmClosing cover every order displayed so far.
     */
    private final Map mReviewPanelsByOrder = new HashMap();

    public TechReviewPatientRecordPanelExtender(SessionInfoProvider sessionInfoProvider)
    {
        // The session id provider itself is passed rather than a session id, so each service call
        // reads the id that is current at that moment.
        mTechReviewServices = createTechReviewServices(sessionInfoProvider.getBaseUrl(),
                sessionInfoProvider.getUsername(),
                sessionInfoProvider.getSessionIdTracker());
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean hideNotesIfCollapsed,
            boolean hideNotesIfCollapsedWhenClosing, OrderDisplayContainer parent)
    {
        // The hide-notes flags are not used; the same cached panel is returned whatever their
        // values.
        JComponent component = getComponent(order);
        parent.addComponent(component, TITLE);
    }

    @Override
    public void refresh()
    {
        Iterator iterator = mReviewPanelsByOrder.values().iterator();
        while (iterator.hasNext())
        {
            TechReviewPanel panel = (TechReviewPanel) iterator.next();
            // Each panel is invalidated in place rather than recreated, so the map keeps the same
            // panel objects.
            panel.invalidate();
        }
    }

    private JComponent getComponent(WorklistOrder order)
    {
        WorkflowItemId orderIdentifier = WorklistOrderUtils.extractWorkflowItemId(order);
        // Lookup relies on WorkflowItemId equality, so different WorklistOrder objects that yield
        // the same id share one panel.
        TechReviewPanel panel = (TechReviewPanel) mReviewPanelsByOrder.get(orderIdentifier);
        if (panel == null)
        {
            panel = createComponent(order);
            mReviewPanelsByOrder.put(orderIdentifier, panel);
        }
        return panel.getContainer();
    }

    private TechReviewPanel createComponent(WorklistOrder order)
    {
        TechReviewPanel panel = new TechReviewPanel(mTechReviewServices, order);
        // Runs only when a panel is first created, so the check for an existing review happens
        // once per order for this extender.
        panel.checkForExistingReview();
        return panel;
    }

    @Override
    public ImmutableList confirmClosing()
    {
        ImmutableList.Builder successfulTasks = ImmutableList.builder();

        Iterator iterator = mReviewPanelsByOrder.values().iterator();
        while (iterator.hasNext())
        {
            TechReviewPanel panel = (TechReviewPanel) iterator.next();
            ClosingMetadata closingMetadata = panel.getClosingMetadata();
            // Panels that return null are skipped; with no cached panels the result is an empty
            // list.
            if (closingMetadata != null)
            {
                successfulTasks.add(closingMetadata);
            }
        }

        return successfulTasks.build();
    }

    protected TechReviewServices2 createTechReviewServices(final URL baseUrl, final String username,
            final SessionIdProvider sessionIdProvider)
    {
        // Each method creates a fresh client from the captured base URL and username plus the
        // session id read at call time, and no client is kept between calls.
        return new TechReviewServices2()
        {
            public boolean hasTechReview(String orderNumber)
                throws ServiceException
            {
                TechReviewServices1 services = TechReviewClient.createTechReviewClient(baseUrl,
                        username, sessionIdProvider.getSessionId());
                boolean exists = services.hasTechReview(orderNumber);
                // Example: for order number A1 with no review this logs "TechReview *NOT* found
                // for Acc. Number: A1"; when a review exists the *NOT* part is left out.
                String logMessage = "TechReview" + (exists ? "" : " *NOT*") + " found for Acc. Number: " + orderNumber;
                DebugManager.getDefault().printTrace(logMessage);
                return exists;
            }

            public TechReview submitTechReview(TechReview review)
                throws ServiceException
            {
                DebugManager.getDefault().printTrace("Submitting TechReview");

                TechReviewServices1 services = TechReviewClient.createTechReviewClient(baseUrl,
                        username, sessionIdProvider.getSessionId());
                return services.submitTechReview(review);
            }

            public Collection getAllActions()
                throws ServiceException
            {
                DebugManager.getDefault().printTrace("Getting all TechReview actions");

                // The client is held as Object so it can be tested for TechReviewServices2; if it
                // lacks that interface, the defaults defined below are returned instead of a list
                // from the service.
                Object service = TechReviewClient.createTechReviewClient(baseUrl, username,
                        sessionIdProvider.getSessionId());
                if (service instanceof TechReviewServices2)
                {
                    return ((TechReviewServices2) service).getAllActions();
                }
                // Client without TechReviewServices2 support: use the built-in defaults
                return getDefaultAvailableActions();
            }

            public Collection getAllQualityIssues()
                throws ServiceException
            {
                DebugManager.getDefault().printTrace("Getting all TechReview quality issues");

                Object service = TechReviewClient.createTechReviewClient(baseUrl, username,
                        sessionIdProvider.getSessionId());
                if (service instanceof TechReviewServices2)
                {
                    return ((TechReviewServices2) service).getAllQualityIssues();
                }
                // Client without TechReviewServices2 support: use the built-in defaults
                return getDefaultAvailableIssues();
            }
        };
    }

    /**
     * Fallback list of three TECHNICAL_QC_ISSUE fields with ids issue_1 to issue_3, true as the
     * boolean argument and 1 to 3 as the number argument; a new list is built on each call.
     */
    static Collection getDefaultAvailableIssues()
    {
        List issues = new ArrayList();
        issues.add(CustomUserFieldUtils.createCustomUserField("issue_1", "Poor positioning", true, 1,
                CustomUserFieldType.TECHNICAL_QC_ISSUE));
        issues.add(CustomUserFieldUtils.createCustomUserField("issue_2", "Poor exposure", true, 2,
                CustomUserFieldType.TECHNICAL_QC_ISSUE));
        issues.add(CustomUserFieldUtils.createCustomUserField("issue_3", "Exam not completed/verified", true, 3,
                CustomUserFieldType.TECHNICAL_QC_ISSUE));

        return issues;
    }

    /**
     * Fallback list of two TECHNICAL_QC_ACTION fields, action_4 and action_5, with false as the
     * boolean argument and 1 and 2 as the number argument; a new list is built on each call.
     */
    static Collection getDefaultAvailableActions()
    {
        List actions = new ArrayList();
        actions
                .add(CustomUserFieldUtils.createCustomUserField("action_4",
                        "Discussed with technologist responsible for exam",
                        false, 1, CustomUserFieldType.TECHNICAL_QC_ACTION));
        actions
                .add(CustomUserFieldUtils.createCustomUserField("action_5",
                        "Patient will be brought back for repeat images",
                        false, 2, CustomUserFieldType.TECHNICAL_QC_ACTION));

        return actions;
    }

}
