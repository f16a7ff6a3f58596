/*
 * Builds the tab body for one patient record: a header with patient demographics, the order
 * description, a dictation audio area and a refresh bar, above a preview panel that lists the
 * patient's orders. The constructor must run guiInit before init, because init uses the preview
 * panel and then asks it to display the associated order. Order data arrives through two routes:
 * the preview panel listener, and a listener registered with WorklistDataServiceRegistry. Both
 * routes end in updatePanel, which needs the event dispatch thread and a JTabbedPane ancestor
 * whose tab component is a PatientRecordTabHeader. close undoes the registration and resets the
 * search strategy.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.DefaultButtonProvider;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.WorklistOrderListener;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.engine.WorlistOrderSearchStrategyFactory;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PreviewPanel;
import com.syrobex.rwl.todo.previewpanel.PreviewPanelListener;
import com.syrobex.rwl.todo.previewpanel.SearchStrategy;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;
import com.syrobex.rwl.workflow.patientrecord.OrderRefreshPanel.OrderRefreshListener;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The main panel which is visible in a PRT.  It shows information about the
 * patient at the top, and contains a preview panel which
 * previews other orders
 */
public class PatientRecordPanel extends PatientRecordComponent implements DefaultButtonProvider, CloseableTab {

    /**
     * Applied on every patient update through setMinimumWidth, which keeps whichever is larger:
     * this value or the component's preferred width.
     */
    private static final int PATIENT_DEMOGRAPHIC_MINIMUM_WIDTH = 250;
    /**
     * Shown in the patient and order fields from construction until the first order list arrives.
     */
    private static final String UNAVAILABLE_VALUE_PLACE_HOLDER = "...";

    /**
     * UPDATE_PATIENT_INFORMATION_ONLY refreshes the patient and blanks the order description.
     * UPDATE_EVERYTHING also fills the order description and may swap the audio panel.
     */
    private enum UpdateScope {
        UPDATE_PATIENT_INFORMATION_ONLY,
        UPDATE_EVERYTHING
    }
    private final AudioPanelProducer mAudioPanelProducer;
    private final LocalOrderStateTracker mLocalOrderStateTracker;
    final PatientRecordPanelListener mPanelListener;

    private PatientDescriptionPanel mPatientDescriptionPanel;
    private OrderDescriptionPanel mOrderDescriptionPanel;
    private JComponent mAudioPanelContainer;
    private PreviewPanel mPreviewPanel;
    /**
     * Null until init registers it and null again after close; init treats a non-null value as
     * proof that initialisation already ran.
     */
    private WorklistOrderListener mWorklistOrderListener;
    /**
     * The panel currently shown in mAudioPanelContainer; replaceAudioPanel compares by identity,
     * so the container is rebuilt only when the producer returns a different instance.
     */
    private AudioPanel mAudioPanel;
    OrderRefreshPanel mOrderRefreshPanel;
    final DefaultPatientRecord mPatientRecord;
    private final CloseableTab mCloseableTab;
    private final PatientRecordPanelExtender mPatientRecordPanelExtender;
    private final SearchStrategy mSearchStrategy;
    /**
     * Set by the first notifyOfNewPriors call, so the extender's initWithOrder fires once per
     * panel even though order lists keep arriving.
     */
    private boolean mAlreadyFiredInitWithOrder = false;
    public PatientRecordPanel(
            WorklistDataService worklistDataService,
            PreferenceNodeInterface preferenceNodeInterface,
            PreferenceNodeInterface priorTimeFrame,
            PriorRelevencyOptionProvider prp,
            AudioPanelProducer audioPanelProducer,
            LocalOrderStateTracker localOrderStateTracker,
            PatientRecordPanelListener panelListener,
            OrderRefreshListener ls,
            RelevantPriorManagerProvider priorManagerProvider,
            boolean showPriorInfoInPatientDemographics,
            CloseableTab closeableTab,
            PatientRecordPanelExtender patientRecordPanelExtender,
            DefaultPatientRecord patientRecord) {
        mAudioPanelProducer = audioPanelProducer;
        mLocalOrderStateTracker = localOrderStateTracker;
        mCloseableTab = closeableTab;
        mPatientRecordPanelExtender = patientRecordPanelExtender;
        mPatientRecord = patientRecord;
        mPanelListener = panelListener;
        mWorklistOrderListener = null;
        // The strategy is shared with the preview panel built in guiInit and is reset in close.
        mSearchStrategy = WorlistOrderSearchStrategyFactory.getSearchStrategy(worklistDataService);
        
        SiteConfiguration siteConfig = worklistDataService.getSiteConfiguration();
        // The priority colour strategy combines the site's priority key values with its highlight
        // colour maps; the last argument tells the patient description panel whether the data
        // service supports patient age queries.
        guiInit(preferenceNodeInterface, priorTimeFrame, prp, 
                new PriorityColorStrategy(
                    siteConfig.getPriorityKeyMap().values(), 
                    new DefaultPriorityHighlightColorProvider(
                    siteConfig.getPriorityHighlightColorMaps())), 
                    priorManagerProvider, worklistDataService,
                    showPriorInfoInPatientDemographics, ls, WorklistOrderUtils.isPatientAgeQueryImplemented(worklistDataService));

        // Must follow guiInit: init reads mPreviewPanel's table interface and triggers the first
        // order fetch.
        init();
    }

    @Override
    public boolean isClosingAllowed() {
        return mCloseableTab.isClosingAllowed();
    }

    @Override
    public void tabCloseButtonPressed() {
        // Only traces the event; whether the tab may close is decided by isClosingAllowed, which
        // delegates to the wrapped tab.
        DebugManager.getDefault().printTrace("Tab closed button pressed: " + mPatientRecord.getAssociatedUniversalItemId());
    }

    @Override
    public JButton getDefaultButton() {
        // Returns null, so this panel offers no default button.
        return null;
    }

    @Override
    public PatientRecord getPatientRecord() {
        return mPatientRecord;
    }

    public void patientRecordActivated() {
        mPatientRecordPanelExtender.patientRecordActivated();
    }

    List confirmClosing() {
        return mPatientRecordPanelExtender.confirmClosing();
    }

    /**
     * Tears down in a fixed order: search strategy, extender, refresh panel, registry listener,
     * then the preview's active order. Clearing the field afterwards means a later close skips the
     * registry removal.
     */
    void close() {
        mSearchStrategy.reset();
        mPatientRecordPanelExtender.close();
        mOrderRefreshPanel.close();
        if (mWorklistOrderListener != null) {
            WorklistDataServiceRegistry.removeListener(mWorklistOrderListener);
        }
        mWorklistOrderListener = null;
        mPreviewPanel.clearActiveWorklistOrder();
    }

    void showReport(String orderId) {
        mPreviewPanel.showReport(orderId);
    }

    /**
     * Marks the refresh as started; the preview listener later ends it with refreshDone when an
     * order list arrives or refreshFailed when the fetch fails. The order to refetch is rebuilt
     * from the associated item's patient id and accession number.
     */
    void refresh() {
        mOrderRefreshPanel.refreshStarted();
        UniversalWorkflowItemId id = mPatientRecord.getAssociatedUniversalItemId();
        mPreviewPanel.refreshOrder(new DefaultOrderId(id.getPatientId(), id.getAccessionNumber()));
        mPatientRecordPanelExtender.refresh();
    }

    /**
     * Creates every child component with placeholder values and lays them out: header at NORTH,
     * preview list at CENTER. Real data is filled in later by updatePanel.
     */
    private void guiInit(PreferenceNodeInterface pni, 
            PreferenceNodeInterface cpn, 
            PriorRelevencyOptionProvider prp, 
            PriorityColorStrategy priorityColorProvider,
            RelevantPriorManagerProvider priorManagerProvider,
            WorklistDataService dataService,
            boolean priorInfoFromWLP,
            OrderRefreshListener ls,
            boolean isPatientAgeQueryAllowed) {
        SiteConfiguration siteConfig = dataService.getSiteConfiguration();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        UniversalWorkflowItemId orderId = mPatientRecord.getAssociatedUniversalItemId();
        mPatientDescriptionPanel = new PatientDescriptionPanel(isPatientAgeQueryAllowed, mPatientRecordPanelExtender);
        // The patient id is already known from the associated item, so only the other two values
        // start as the placeholder.
        mPatientDescriptionPanel.displayPatient(UNAVAILABLE_VALUE_PLACE_HOLDER, UNAVAILABLE_VALUE_PLACE_HOLDER, orderId.getPatientId());
        mOrderDescriptionPanel = new OrderDescriptionPanel(orderId, 
                priorityColorProvider, priorInfoFromWLP, 
                mLocalOrderStateTracker, siteConfig.getOrderStatusConfig(), dataService);
        mOrderDescriptionPanel.displayOrder(UNAVAILABLE_VALUE_PLACE_HOLDER, UNAVAILABLE_VALUE_PLACE_HOLDER);
        // A 1x1 GridLayout makes the single audio panel fill the container; replaceAudioPanel
        // swaps that one child.
        mAudioPanelContainer = new JPanel(new GridLayout(1, 1));
        mAudioPanelContainer.setOpaque(false);
        mAudioPanelContainer.setBorder(null);
        // The same provider goes into the table structure and into the preview listener, which
        // feeds it every updated order list so the table can use the body parts seen so far.
        DynamicBodyPartProvider dynamicBodyPartProvider = new DynamicBodyPartProvider();
        List matchers = WorklistOrderUtils.getStateMatchers(dataService, mLocalOrderStateTracker);
        PatientOrderTableStructure ts = new PatientOrderTableStructure(
                siteConfig.getModalityMap(), dynamicBodyPartProvider, siteConfig, matchers);
        // The extender may adjust the table structure here, before the preview panel is built from
        // it.
        mPatientRecordPanelExtender.extendPatientOrderTableStructure(ts);
        mPreviewPanel = new PreviewPanel(ts, mSearchStrategy, pni, cpn, prp, true, 
                createPreviewPanelListener(dynamicBodyPartProvider), 
                priorManagerProvider, PreviewPanelExtender.NULL_INSTANCE, mPatientRecordPanelExtender,
                 new LinkedOrderPredicate() {
                // An order counts as linked only when its accession number is in the associated
                // item's linked accession list; a null id is never linked.
                public boolean isLinkedOrder(OrderId orderId) {
                    if (orderId == null) {
                        return false;
                    }
                    return mPatientRecord.getAssociatedUniversalItemId().getLinkedAcccessionNumbers().contains(orderId.getAccessionNumber());
                }
            });
        mOrderRefreshPanel = new OrderRefreshPanel(orderId, ls);
        JComponent orderDicationPanel = createOrderDictationPanel(mOrderDescriptionPanel, mAudioPanelContainer);
        add(createHeaderPanel(mPatientDescriptionPanel.getComponent(), orderDicationPanel, mOrderRefreshPanel,
                mPreviewPanel.getPriorRelevancyComponent()), BorderLayout.NORTH);
        add(mPreviewPanel.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Registering the listener sets mWorklistOrderListener, so a second call fails fast here. The
     * extender is initialised before displayOrder starts the first fetch, so it is ready when the
     * first order list comes back.
     */
    private void init() {
        if (mWorklistOrderListener != null) {
            throw new IllegalStateException("Cannot initialize PatientRecordPanel more than once.");
        }
        UniversalWorkflowItemId orderId = mPatientRecord.getAssociatedUniversalItemId();
        mPatientRecordPanelExtender.init(orderId, mPreviewPanel.getPatientOrderTableInterface());
        initWorklistOrderListener(orderId);
        mPreviewPanel.displayOrder(new DefaultOrderId(orderId.getPatientId(), orderId.getAccessionNumber()));
    }

    private PreviewPanelListener createPreviewPanelListener(final DynamicBodyPartProvider bodyPartProvider) {
        return new PreviewPanelListener() {
            // Runs in a fixed order: report prior order ids and the selected order, update known
            // body parts, end the refresh indicator, then redraw the header from the list.
            public void listOfWorklistOrdersUpdated(List list, Optional order) {
                notifyOfNewPriors(ImmutableList.copyOf(list), order);
                bodyPartProvider.updateAllKnownBodyParts(list);
                mOrderRefreshPanel.refreshDone();
                doUpdatePanel(list);
            }

            public void patientOrderSelected(WorklistOrder worklistOrder) {
                // Reports the clicked order as an OrderId, paired with this tab's associated item
                // id.
                mPanelListener.patientOrderSelected(mPatientRecord.getAssociatedUniversalItemId(), WorklistOrderUtils.extractOrderId(worklistOrder));
            }

            public void patientOrderFetchFailed() {
                mOrderRefreshPanel.refreshFailed();
            }
        };

    }
    
    /**
     * Chooses what the header shows. With an empty list, a synthetic order built from the tab's
     * own id and initial name updates the patient only. When no order matches the tab's accession
     * numbers, the first listed order updates the patient only. Otherwise the matching orders
     * update everything; for example, leading accession A with linked B and a list [C, B, A]
     * yields [B, A].
     */
    final void doUpdatePanel(List list) {
        if (list.isEmpty()) {
            updatePanel(ImmutableSet.of(createEmptyWorklistOrder()), UpdateScope.UPDATE_PATIENT_INFORMATION_ONLY);
        } else {
            List linkedOrders = extractLinkedAndLeadingOrders(list);
            if (linkedOrders.isEmpty()) {
                updatePanel(ImmutableList.of(list.get(0)), UpdateScope.UPDATE_PATIENT_INFORMATION_ONLY);
            } else {
                updatePanel(linkedOrders, UpdateScope.UPDATE_EVERYTHING);
            }
        }
    }

    /**
     * Keeps, in input order, each order whose accession number is among those extracted from the
     * associated item; every element is cast to WorklistOrder.
     */
    private List extractLinkedAndLeadingOrders(List orders) {
        ImmutableSet orderIds = WorklistOrderUtils.extractAllAccessionNumbers(mPatientRecord.getAssociatedUniversalItemId());
        List l = Lists.newArrayList();

        for (Object o : orders) {
            WorklistOrder order = (WorklistOrder) o;

            if (orderIds.contains(order.getAccessionNumber())) {
                l.add(order);
            }
        }
        return l;
    }

    /**
     * Order ids are collected into a HashSet, so duplicates collapse, and wrapped unmodifiable
     * before the listener receives them. The extender gets the full order list on every call but
     * initWithOrder only on the first.
     */
    final void notifyOfNewPriors(List allPatientOrders, Optional newSelectedOrder) {
        Collection<OrderId> orderIds = CollectionUtilities.collect(allPatientOrders, WorklistOrderUtils.EXTRACT_ORDER_ID);
        Set<OrderId> unmodifiableOrderIds = Collections.unmodifiableSet(new HashSet<OrderId>(orderIds));
        mPanelListener.notifyOfNewPriorOrders(mPatientRecord.getAssociatedUniversalItemId(), unmodifiableOrderIds);
        mPatientRecordPanelExtender.patientOrdersUpdated(allPatientOrders);
        if (!mAlreadyFiredInitWithOrder) {
            mAlreadyFiredInitWithOrder = true;
            mPatientRecordPanelExtender.initWithOrder(newSelectedOrder);
        }
    }

    /**
     * The description sits at column 0, anchored top-left, with horizontal weight 1 and no fill,
     * so spare width sits beside it. The audio container sits at column 1, anchored top-right.
     */
    private static JComponent createOrderDictationPanel(JComponent comp, JComponent recorderPanelWrapper) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder();
        panel.add(comp, builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE, 1, 0).getConstraints());
        panel.add(recorderPanelWrapper, builder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHEAST).getConstraints());
        return panel;
    }

    /**
     * Demographics and order/dictation each get a boxed decoration in a row, with a 10-pixel gap;
     * the order box fills the remaining space. Below them, the prior relevancy component sits at
     * WEST and the refresh panel (passed as dropTarget) at EAST.
     */
    private static JComponent createHeaderPanel(JComponent patientDemopgraphics, JComponent orderDictation, JComponent dropTarget, JComponent priorControllerComp) {
        JPanel container = new JPanel(new BorderLayout());

        JPanel patientHeaderPanel = new JPanel(new GridBagLayout());
        patientHeaderPanel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder();
        patientHeaderPanel.add(new BoxUIDecorator(patientDemopgraphics, null, WorklistColorSchemeUtils.PRT_HEADER_BOX_SCHEME),
                builder.setLocation(0, 0).setInsets(0, 0, 0, 10).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());
        patientHeaderPanel.add(new BoxUIDecorator(orderDictation, null, WorklistColorSchemeUtils.PRT_HEADER_BOX_SCHEME),
                builder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
        container.add(patientHeaderPanel, BorderLayout.CENTER);

        dropTarget.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        JPanel refreshPane = new JPanel(new BorderLayout());
        refreshPane.add(priorControllerComp, BorderLayout.WEST);
        refreshPane.add(dropTarget, BorderLayout.EAST);
        container.add(refreshPane, BorderLayout.SOUTH);
        return container;
    }

    /**
     * Widens only, never narrows; e.g. preferred 180x40 with minimum 250 becomes preferred and
     * minimum 250x40, while preferred 300x40 stays 300x40.
     */
    private static void setMinimumWidth(JComponent comp, int minimumWdith) {
        int width = Math.max(minimumWdith, comp.getPreferredSize().width);
        int height = comp.getPreferredSize().height;
        comp.setPreferredSize(new Dimension(width, height));
        comp.setMinimumSize(comp.getPreferredSize());
    }

    private void initWorklistOrderListener(UniversalWorkflowItemId id) {
        // Also guarded in init; here it prevents registering a second listener with the registry.
        if (mWorklistOrderListener != null) {
            return;
        }
        // The accession numbers are captured once; later changes to the associated item's links do
        // not change this listener's filter.
        final ImmutableSet accessionNumbers = WorklistOrderUtils.extractAllAccessionNumbers(id);
        mWorklistOrderListener = new WorklistOrderListener() {
            public void worklistOrdersUpdated(List l) {
                // Skips updates while the panel is not in a displayable hierarchy, for example
                // after its tab is removed. That also keeps updatePatientInformation from failing
                // to find a JTabbedPane ancestor.
                if (!PatientRecordPanel.this.isDisplayable()) {
                    return;
                }
                List orders = Lists.newArrayList();
                for (Object o : l) {
                    WorklistOrder order = (WorklistOrder) o;
                    if (accessionNumbers.contains(order.getAccessionNumber())) {
                        orders.add(order);
                    }
                }
                // Only matching orders are passed on, and updatePanel rejects an empty collection,
                // so updates for other patients are ignored.
                if (!orders.isEmpty()) {
                    updatePanel(orders, UpdateScope.UPDATE_EVERYTHING);
                }
            }
        };
        WorklistDataServiceRegistry.addListener(mWorklistOrderListener);
    }

    /**
     * Must be called on the event dispatch thread with a non-empty collection; doUpdatePanel and
     * the registry listener both ensure that. The first element in iteration order supplies the
     * patient data, so callers put the order to show first.
     */
    final void updatePanel(Collection worklistOrders, UpdateScope scope) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (worklistOrders.isEmpty()) {
            throw new IllegalStateException("Should not be empty.");
        }
        DebugManager.getDefault().printTrace("Update patient record panel with WorklistOrders(" + worklistOrders.size() + " items) UpdateScope=" + scope);
        WorklistOrder toDisplay = (WorklistOrder) worklistOrders.iterator().next();
        updatePatientInformation(toDisplay);

        if (scope == UpdateScope.UPDATE_PATIENT_INFORMATION_ONLY) {
            mOrderDescriptionPanel.displayOrder("", "");
        } else {
            updateEverythingElseInPanel(worklistOrders);
        }
    }

    /**
     * The order whose accession equals the associated accession becomes the leading order; if
     * several match, the last one wins. Other orders are kept only if they are listed as linked,
     * and any remaining orders are dropped. The audio panel changes only when a leading order was
     * found.
     */
    private void updateEverythingElseInPanel(Collection orders) {
        WorklistOrder leadingOrder = null;
        List linkedOrders = Lists.newArrayList();
        UniversalWorkflowItemId currentId = mPatientRecord.getAssociatedUniversalItemId();
        for (Object order2 : orders) {
            WorklistOrder order = (WorklistOrder) order2;
            if (currentId.getAccessionNumber().equals(order.getAccessionNumber())) {
                leadingOrder = order;
            } else if (currentId.getLinkedAcccessionNumbers().contains(order.getAccessionNumber())) {
                linkedOrders.add(order);
            }
        }
        mOrderDescriptionPanel.displayOrder(leadingOrder, linkedOrders);
        if (leadingOrder != null) {
            replaceAudioPanel(leadingOrder);
        }
    }

    /**
     * Throws if the panel is not inside a JTabbedPane. The tab component at this panel's index is
     * cast to PatientRecordTabHeader, and its title becomes the patient's full name.
     */
    private void updatePatientInformation(WorklistOrder toDisplay) {
        mPatientDescriptionPanel.displayPatient(toDisplay);
        setMinimumWidth(mPatientDescriptionPanel.getComponent(), PATIENT_DEMOGRAPHIC_MINIMUM_WIDTH);
        JTabbedPane tabbedPane = getParentTabbedPane();
        if (tabbedPane != null) {

            int index = tabbedPane.indexOfComponent(this);
            PatientRecordTabHeader component = (PatientRecordTabHeader) tabbedPane.getTabComponentAt(index);
            component.setTitle(toDisplay.getPatient().getFullName());
        } else {
            throw new IllegalStateException("Could not find containing JTabbedPane. Could not set the tab's patient name.");
        }
    }

    private JTabbedPane getParentTabbedPane() {
        return (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
    }

    /**
     * The synthetic order carries only the patient id, a name taken from the initial tab name, and
     * the accession number. That is enough for updatePatientInformation to show the patient and
     * set the tab title.
     */
    private WorklistOrder createEmptyWorklistOrder() {
        WorklistOrder emptyOrder = new WorklistOrder();
        UniversalWorkflowItemId currentId = mPatientRecord.getAssociatedUniversalItemId();
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, currentId.getPatientId());
        patient.setProperty(WorklistPatient.PatientName, new WorklistPersonName(mPatientRecord.getInitialTabName(), null));
        emptyOrder.setProperty(WorklistOrder.Patient, patient);
        emptyOrder.setProperty(WorklistOrder.AccessionNumber, currentId.getAccessionNumber());
        return emptyOrder;
    }

    private void replaceAudioPanel(WorklistOrder selectedOrder) {
        AudioPanel newAudioPanel = mAudioPanelProducer.getAudioPanel(selectedOrder, mPatientRecord.getAssociatedUniversalItemId());

        // Identity check: the container is left untouched when the producer returns the same panel
        // for repeated updates.
        if (mAudioPanel == newAudioPanel) {
            return;
        }
        mAudioPanel = newAudioPanel;
        mAudioPanelContainer.removeAll();
        mAudioPanelContainer.add(mAudioPanel.getComponent());
        // revalidate is needed because removing and adding children does not relayout the
        // container by itself.
        mAudioPanelContainer.revalidate();
    }

    public void patientRecordBackgrounded() {
        mPatientRecordPanelExtender.patientRecordBackgrounded();
    }
}
