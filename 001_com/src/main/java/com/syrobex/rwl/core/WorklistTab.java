/*
 * Builds the worklist tab: a vertical split with a tabbed set of to-do panels on top and an order
 * preview area below, wrapped in a container that supplies the outer tab header. The constructor
 * creates the shared preview area and builder parameters, builds the in-progress, to-read and
 * history panels as enabled and supported, then lets a feature extender add panels and assignment
 * controls before the tabbed panel is built. Selecting a row in any panel feeds the shared preview
 * area, and the outer tab header copies the counter from the to-read panel, or from the first
 * panel. Session close and visibility changes are passed down to every panel.
 */
package com.syrobex.rwl.core;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.DefaultButtonProvider;
import GuiUtilities.Util.SpacerIcon;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.DefaultTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;
import com.syrobex.lib.guiutilities.tab.TabHeaderProvider;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.core.ColumnTemplatePane.TabPanelInfo;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.AssignmentControlContainer;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.history.HistoryPanelBuilder;
import com.syrobex.rwl.inprogress.InProgressPanelBuilder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.DefaultOrderLinkingManager;
import com.syrobex.rwl.orderlinking.OrderLinkingManager;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.relevancy.PriorRelevancyController;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.engine.WorlistOrderSearchStrategyFactory;
import com.syrobex.rwl.todo.previewpanel.PatientDemographicPanel;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.previewpanel.PreviewPanel;
import com.syrobex.rwl.todo.previewpanel.SearchStrategy;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoTableNextOrderCommand;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.todo.table.WorklistVisibilityListener;
import com.syrobex.rwl.toread.CounterTabHeaderModelWithIndicator;
import com.syrobex.rwl.toread.CounterTabHeaderWithIndicator;
import com.syrobex.rwl.toread.ToReadPanelBuilder;
import com.syrobex.rwl.util.ColumnInfo;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class WorklistTab implements WorklistVisibilityListener {

    /**
     * Image name loaded through GuiCache for the outer worklist tab header icon.
     */
    private static final String TAB_ICON = "inbox_into.png";
    /**
     * Outer component returned by getContainer; it is the WorklistTabContainer that also supplies
     * the tab header.
     */
    private final JPanel mWorklistContainer;
    private final JSplitPane mTopBottomSplitPane;
    /**
     * One preview area shared by all panels through the builder parameters, so a selection in any
     * panel shows in the same place.
     */
    private final PreviewArea mPreviewArea;
    /**
     * The three built-in panels are null when to-do panels are disabled or the data service lacks
     * the needed query; callers must check for null.
     */
    private final TodoPanelInterface mToReadPanel;
    private final TodoPanelInterface mInProgressPanel;
    private final TodoPanelInterface mHistoryPanel;
    /**
     * Package-private so code in this package can reach the tabbed panel directly.
     */
    final TabbedWorklistPanel mWorklistComponent;
    private final OrderLinkingManager mOrderLinkingManager;
    private final SearchStrategy mSearchStrategy;
    private final WorklistTabExtender mWorklistTabExtender;

    public WorklistTab(final WorklistDataService dataService, final PreferenceNodeInterface rootPreferences,
        boolean enableTodoPanels, boolean enableInteleDianosticFeatures,
        PriorRelevencyOptionProvider priorRelevancyOptionProvider, final ReservationManager reservationManager,
        LocalImageCountProvider localImageCountProvider, LocalOrderStateTracker localOrderStateTracker,
        ImagePrefetchProvider imagePrefetchProvider, SessionIdTracker sessionIdTracker,
        RelevantPriorManagerProvider relevantPriorManagerProvider,
        final InteleWorklistFeatureExtenderFactory featureExtenderFactory) {

        // Roaming and local preference nodes are kept apart: the preview area gets both, while the
        // tabbed panel, split divider and tab container each get one.
        PreferenceNodeInterface roamingPreferences = WorklistPreferenceUtils
                .getRoamingTodoPanelPreferences(rootPreferences);
        PreferenceNodeInterface localPreferences = WorklistPreferenceUtils
            .getLocalTodoPanelPreferences(rootPreferences);
        List orderStateMatchers = WorklistOrderUtils.getStateMatchers(dataService,
            localOrderStateTracker);

        // The search strategy is kept as a field so handleSessionClosed can reset it.
        mSearchStrategy = WorlistOrderSearchStrategyFactory.getSearchStrategy(dataService);

        mPreviewArea = createPreviewArea(dataService.getSiteConfiguration(), mSearchStrategy, roamingPreferences,
            localPreferences, priorRelevancyOptionProvider, relevantPriorManagerProvider, orderStateMatchers,
            WorklistOrderUtils.isPatientAgeQueryImplemented(dataService), featureExtenderFactory);

        // Takes createTabSelector(), so a panel can bring this whole worklist tab to the front
        // inside its enclosing JTabbedPane.
        WorklistPanelBuilderParameters worklistPanelBuilderParameters = new WorklistPanelBuilderParameters(
            dataService, reservationManager, rootPreferences, localImageCountProvider, localOrderStateTracker,
            imagePrefetchProvider, sessionIdTracker, mPreviewArea, createTabSelector(), enableInteleDianosticFeatures);

        // Must be assigned before the to-read and history panels are built, because their factory
        // methods read the mOrderLinkingManager field rather than a parameter.
        mOrderLinkingManager = createOrderLinkingManager(worklistPanelBuilderParameters);

        mToReadPanel = createToReadPanel(enableTodoPanels, worklistPanelBuilderParameters);
        mInProgressPanel = createInProgressPanel(enableTodoPanels, worklistPanelBuilderParameters, dataService);
        mHistoryPanel = createHistoryPanel(enableTodoPanels, worklistPanelBuilderParameters, dataService,
            featureExtenderFactory);

        // Tabs are added in a fixed order: in-progress, to-read, history. When in-progress is
        // present it takes index 0, so initialIndex 1 selects the next panel, which is to-read
        // when it exists.
        List<TodoPanelInterface> worklistPanelInterfaces = new ArrayList<TodoPanelInterface>();
        int initialIndex = 0;
        if (mInProgressPanel != null) {
            initialIndex = 1;
            worklistPanelInterfaces.add(mInProgressPanel);
        }
        if (mToReadPanel != null) {
            worklistPanelInterfaces.add(mToReadPanel);
        }
        if (mHistoryPanel != null) {
            worklistPanelInterfaces.add(mHistoryPanel);
        }

        mWorklistTabExtender = featureExtenderFactory.createWorklistTabExtender();
        // The extender is initialised before it extends anything; handleSessionClosed later calls
        // close on it.
        mWorklistTabExtender.init();

        // The extender may add panels through the container, which appends to
        // worklistPanelInterfaces; this has to happen before the list is turned into an array for
        // TabbedWorklistPanel below.
        mWorklistTabExtender.extendTodoTabbedPane(worklistPanelBuilderParameters,
            createTodoPanelInterfaceContainer(worklistPanelInterfaces));

        // Starts empty; the extender fills it through the AssignmentControlContainer, and the
        // tabbed panel then receives it.
        JPanel assignmentControlPane = new JPanel(new GridBagLayout());
        mWorklistTabExtender.extendAssignmentControlPane(createAssignmentControlContainer(assignmentControlPane));

        mWorklistComponent = new TabbedWorklistPanel(localPreferences, assignmentControlPane, mPreviewArea,
            initialIndex, worklistPanelInterfaces.toArray(new TodoPanelInterface[] {}));

        // Uses the local preferences, so the divider position is stored under the local node.
        mTopBottomSplitPane = createTopBottomSplitPane(localPreferences, mWorklistComponent.getComponent(),
            mPreviewArea.getComponent());

        // createTabHeaderModel reads mWorklistComponent, so this step must stay after the tabbed
        // panel is built.
        mWorklistContainer = new WorklistTabContainer(createWorklistTabHeader(createTabHeaderModel()),
            mTopBottomSplitPane, roamingPreferences);

        mWorklistContainer.setLayout(new GridBagLayout());
        // The split pane goes in row 1 and fills both directions with weight 1.0, so it takes all
        // the space; nothing is placed in row 0.
        GridBagBuilder constraintsBuilder = new GridBagBuilder().setSize(1, 1);
        mWorklistContainer.add(
            mTopBottomSplitPane,
            constraintsBuilder.setLocation(0, 1).setSize(1, 1)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
    }

    /**
     * Adapter for the extender: each added component goes in column 0 at the next free row
     * (RELATIVE), so controls stack top to bottom in the order they are added, each stretching to
     * fill.
     */
    private static AssignmentControlContainer createAssignmentControlContainer(final JPanel assignmentControlPane) {
        return new AssignmentControlContainer() {
            @Override
            public void addComponent(JComponent component) {
                assignmentControlPane.add(component, new GridBagBuilder().setLocation(0, GridBagConstraints.RELATIVE)
                    .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            }
        };
    }

    private static JSplitPane createTopBottomSplitPane(PreferenceNodeInterface rootPreferences,
        Component worklistComponent, JComponent previewAreaComponent) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(worklistComponent);
        splitPane.setBottomComponent(previewAreaComponent);
        // The preview must stay at least 300 pixels tall, so dragging the divider cannot squeeze
        // it smaller.
        splitPane.getBottomComponent().setMinimumSize(new Dimension(0, 300));
        // A weight of .55 gives the top worklist 55% of any extra height when the window is
        // resized; the saved-divider default below also uses .55.
        splitPane.setResizeWeight(.55);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);

        SplitPaneUtilities.setupPreferenceSupport(splitPane,
            new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(rootPreferences, "Todo Panel Divider 1", .55));
        return splitPane;
    }

    /**
     * Picks the model whose counter the outer tab header will copy: the to-read panel first, else
     * the first tab (which may be a panel added by the extender), else an empty-titled
     * DefaultTabHeaderModel. In that last case the outer counter is never updated by the listener.
     */
    private TabHeaderModel createTabHeaderModel() {
        if (mToReadPanel != null) {

            return mToReadPanel.getTabHeader().getModel();

        } else if (hasTabs()) {
            return mWorklistComponent.getPanelInterfaces().iterator().next().getTabHeader().getModel();
        }

        return new DefaultTabHeaderModel("");

    }

    public boolean hasTabs() {
        return mWorklistComponent.hasTabs();
    }

    /**
     * Instance method because it passes the mOrderLinkingManager field, which must already be set.
     */
    private TodoPanelInterface createToReadPanel(boolean enableTodoPanels,
        WorklistPanelBuilderParameters worklistPanelBuilderParameters) {

        if (enableTodoPanels) {
            return ToReadPanelBuilder.buildToReadPanel(worklistPanelBuilderParameters, mOrderLinkingManager);
        } else {
            return null;
        }
    }

    private static TodoPanelInterface createInProgressPanel(boolean enableTodoPanels,
        WorklistPanelBuilderParameters worklistPanelBuilderParameters, WorklistDataService dataService) {

        // In-progress needs both the enable flag and support for the in-progress query on the
        // worklist service, so it can be missing even when to-do panels are enabled.
        if (enableTodoPanels
            && WorklistOrderUtils.isInProgressQueryImplemented(
                dataService.getWorklistService().getWorklistServices5())) {
            return InProgressPanelBuilder.buildInProgressPanel(worklistPanelBuilderParameters);
        } else {
            return null;
        }
    }

    private TodoPanelInterface createHistoryPanel(boolean enableTodoPanels,
        WorklistPanelBuilderParameters worklistPanelBuilderParameters, WorklistDataService dataService,
        final InteleWorklistFeatureExtenderFactory featureExtenderFactory) {

        // History is built only if the dictated query is supported, and it gets its own extender
        // from the factory plus the shared order linking manager.
        if (enableTodoPanels
            && WorklistOrderUtils.isDictatedQueryImplemented(dataService.getWorklistService()
                .getWorklistServices5())) {
            return HistoryPanelBuilder.buildDictatedPanel(worklistPanelBuilderParameters,
                featureExtenderFactory.createHistoryPanelExtender(), mOrderLinkingManager);
        } else {
            return null;
        }
    }

    private static OrderLinkingManager createOrderLinkingManager(WorklistPanelBuilderParameters rootParameters) {
        // When the site has order linking off, a shared NULL_INSTANCE is used instead of null, so
        // callers and panels can call it without checking.
        if (!rootParameters.mSiteConfiguration.getOrderLinkingEnabled()) {
            return OrderLinkingManager.NULL_INSTANCE;
        } else {
            return new DefaultOrderLinkingManager(rootParameters.mRootPreferences);
        }
    }

    /**
     * Lets the extender append panels straight into the constructor's list; only panels added
     * before the list is copied into TabbedWorklistPanel become tabs.
     */
    private static TodoPanelInterfaceContainer createTodoPanelInterfaceContainer(
        final List<TodoPanelInterface> worklistPanelInterfaces) {
        return new TodoPanelInterfaceContainer() {
            @Override
            public void addTodoPanel(TodoPanelInterface panel) {
                worklistPanelInterfaces.add(panel);
            }
        };
    }

    /**
     * One TabPanelInfo per current tab, in tab order, for the column template editor. Returns null
     * when there are no tabs, so callers must handle a missing pane.
     */
    public PreferencePane buildTemplateEditorGeneralPanel(PreferenceNodeInterface preferences)
    {
        ImmutableList.Builder<TabPanelInfo> builder = ImmutableList.builder();
        for (TodoPanelInterface panel : getPanels())
        {
            ImmutableList<GenericTableColumn> allColumns = panel.getAllColumns();
            builder.add(new TabPanelInfo(getPanelUiName(panel), getPreferencesBaseKeyName(panel),
                    getBasePreferencePath(panel), createColumnInfo(allColumns, panel), allColumns, preferences));
        }
        ImmutableList<TabPanelInfo> list = builder.build();
        return list.size() > 0 ? new ColumnTemplatePane(preferences, list) : null;
    }

    /**
     * Records only columns the panel says it supports, each with that panel's default visibility
     * and display name; with a null panel the result stays empty.
     */
    private static ColumnInfo createColumnInfo(Iterable<GenericTableColumn> list,
        TodoPanelInterface panel) {
        ColumnInfo ret = new ColumnInfo();
        for (GenericTableColumn column : list)
        {
            if (panel != null && panel.isColumnSupported(column))
            {
                ret.addColumnInfo(column, panel.getDefaultColumnVisibility(column), panel.getColumnDisplayName(column));
            }
        }
        return ret;
    }

    public OrderLinkingManager getOrderLinkingManager() {
        return mOrderLinkingManager;
    }

    public JComponent getContainer() {
        return mWorklistContainer;
    }

    /**
     * Shutdown order: close the extender, reset the search strategy, let every tab handle the
     * close, then clear the preview and its header labels.
     */
    public void handleSessionClosed() {
        mWorklistTabExtender.close();
        mSearchStrategy.reset();

        for (TodoPanelInterface panelInterface : mWorklistComponent.getPanelInterfaces()) {

            panelInterface.handleSessionClosed();
        }

        mPreviewArea.clearActiveWorklistOrder();
    }

    /**
     * Sets the same workflow control on every tab, including any added by the extender.
     */
    public void setWorklistListener(WorkflowWorklistControl worklistControl) {
        for (TodoPanelInterface panelInterface : mWorklistComponent.getPanelInterfaces()) {
            panelInterface.setWorklistListener(worklistControl);
        }

    }

    /**
     * Prefers the to-read panel's command; otherwise it uses the first tab, which requires at
     * least one tab, since iterator().next() throws NoSuchElementException on an empty collection.
     */
    public TodoTableNextOrderCommand getNextOrderCommand() {

        if (mToReadPanel != null) {
            return mToReadPanel.getNextOrderCommand();
        } else {
            return mWorklistComponent.getPanelInterfaces().iterator().next().getNextOrderCommand();
        }
    }

    @Override
    public void visibilityChanged(boolean visible) {
        mWorklistComponent.visibilityChanged(visible);
    }

    TodoPanelInterface getHistoryPanel() {
        return mHistoryPanel;
    }

    TodoPanelInterface getToReadPanel() {
        return mToReadPanel;
    }

    @VisibleForTesting
    ImmutableList<TodoPanelInterface> getPanels() {
        ImmutableList.Builder<TodoPanelInterface> builder = ImmutableList.builder();
        for (TodoPanelInterface panel : mWorklistComponent.getPanelInterfaces())
        {
            builder.add(panel);
        }
        return builder.build();
    }

    private WorklistTabSelector createTabSelector() {

        // Finds the nearest JTabbedPane ancestor of the container and selects this tab in it. It
        // does nothing while the container is not yet inside a tabbed pane, and otherwise logs the
        // name of the selected inner tab.
        return new WorklistTabSelector() {

            @Override
            public void selectWorklistTab() {
                JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class,
                    getContainer());

                if (tabbedPane == null) {
                    return;
                }

                tabbedPane.setSelectedComponent(getContainer());
                DebugManager.getDefault().printTrace(
                    "Selecting Worklist '" + mWorklistComponent.getSelectedTabUiName() + "' tab");
            }
        };
    }

    private static TabHeader createWorklistTabHeader(final TabHeaderModel readyTabHeaderModel) {
        // The outer header uses its own "Worklist" model; the listener below copies the counter
        // and indicator from the source model into it each time the source changes.
        final CounterTabHeaderModelWithIndicator toReadTabModel = new CounterTabHeaderModelWithIndicator("Worklist");

        // Mirror the counter and indicator of the given tab model onto the worklist tab header.
        readyTabHeaderModel.addModelListener(new TabHeaderModelListener() {
            @Override
            public void modelChanged() {

                // A plain counter model only passes its count; the indicator flag is copied only
                // when the source model also carries an indicator.
                if (readyTabHeaderModel instanceof CounterTabHeaderModel) {
                    CounterTabHeaderModel counterModel = (CounterTabHeaderModel) readyTabHeaderModel;
                    toReadTabModel.setCounterValue(counterModel.getCounterValue());
                }

                if (readyTabHeaderModel instanceof CounterTabHeaderModelWithIndicator) {
                    CounterTabHeaderModelWithIndicator indicatorModel = (CounterTabHeaderModelWithIndicator) readyTabHeaderModel;
                    toReadTabModel.updateCounterAndIndicator(indicatorModel.getCounterValue(),
                        indicatorModel.hasIndicator());

                }

            }
        });
        // The tab icon is wrapped in a SpacerIcon, and the red status image is shown when the
        // indicator is set.
        return new CounterTabHeaderWithIndicator(toReadTabModel, new SpacerIcon(10,
            GuiCache.loadImage(TAB_ICON)), DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png"));
    }

    /**
     * Builds the shared preview: a top bar with patient demographics and the prior-relevancy
     * status, above the PreviewPanel. The orders table uses an empty body-part provider, and
     * showDemographics comes from whether the service supports patient-age queries.
     */
    private static PreviewArea createPreviewArea(final SiteConfiguration siteConfiguration,
        final SearchStrategy searchStrategy, PreferenceNodeInterface roamingPreferences,
        final PreferenceNodeInterface localPreferences, final PriorRelevencyOptionProvider priorRelevancyOptionProvider,
        RelevantPriorManagerProvider relevantPriorManagerProvider, List orderStateMatchers,
        boolean showDemographics, InteleWorklistFeatureExtenderFactory featureExtenderFactory) {

        PatientOrderTableStructure patientTableOrders = new PatientOrderTableStructure(siteConfiguration.getModalityMap(),
            BodyPartProvider.EMPTY_PROVIDER, siteConfiguration, orderStateMatchers);

        final PatientDemographicPanel demographicsPanel = new PatientDemographicPanel(showDemographics);

        final JLabel relevancyOptionLabel = new JLabel("");
        final PreviewPanel previewPanel = new PreviewPanel(patientTableOrders, searchStrategy, roamingPreferences,
            localPreferences, priorRelevancyOptionProvider, false, relevantPriorManagerProvider,
            featureExtenderFactory.createPreviewPanelExtender());
        return new PreviewArea() {

            private JPanel mPanel;
            {
                mPanel = new JPanel(new BorderLayout());
                mPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                JPanel topBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                topBar.add(demographicsPanel);
                // A 30-pixel gap separates the demographics from the relevancy label in the
                // left-aligned top bar.
                topBar.add(Box.createHorizontalStrut(30));
                topBar.add(relevancyOptionLabel);
                mPanel.add(topBar, BorderLayout.NORTH);
                mPanel.add(previewPanel.getComponent(), BorderLayout.CENTER);
            }

            @Override
            public void clearActiveWorklistOrder() {
                // Also clear the demographics UI.
                demographicsPanel.displayPatient(null);
                // Clears all three views so nothing from the previous order stays on screen, for
                // example after a session closes.
                relevancyOptionLabel.setText("");
                previewPanel.clearActiveWorklistOrder();
            }

            @Override
            public void displayOrder(WorklistOrder order) {
                // The relevancy status is rebuilt from the option provider on every displayed
                // order, so it reflects the current option setting.
                relevancyOptionLabel.setText(PriorRelevancyController.buildRelevancyStatus(priorRelevancyOptionProvider));
                demographicsPanel.displayPatient(order);
                previewPanel.displayOrder(order);
            }

            @Override
            public JComponent getComponent() {
                return mPanel;
            }
        };
    }

    /**
     * Turns a null panel or a null path into an empty string, so TabPanelInfo always receives a
     * non-null value.
     */
    private static String getBasePreferencePath(TodoPanelInterface panel)
    {
        String basePreferencePath = panel != null ? panel.getBasePreferencePath() : "";
        return basePreferencePath != null ? basePreferencePath : "";
    }

    private static String getPreferencesBaseKeyName(TodoPanelInterface panel)
    {
        String preferencesBaseKeyName = panel != null ? panel.getPreferencesBaseKeyName() : "";
        return preferencesBaseKeyName != null ? preferencesBaseKeyName : "";
    }

    /**
     * Only a null panel gives ""; a null UI name from the panel is passed through as is.
     */
    private static String getPanelUiName(TodoPanelInterface panel)
    {
        return panel != null ? panel.getPanelUiName() : "";
    }

    /**
     * Outer component for the worklist tab; it supplies the header built from the mirrored counter
     * model. The constructor here only stores its arguments, and WorklistTab adds the split pane
     * itself.
     */
    static class WorklistTabContainer extends JPanel implements DefaultButtonProvider, TabHeaderProvider {

        private final TabHeader mTabHeader;
        private final JSplitPane mSplitPane;
        private final PreferenceNodeInterface mPreferences;

        public WorklistTabContainer(TabHeader tabHeader, JSplitPane splitPane, PreferenceNodeInterface preferences) {
            mTabHeader = tabHeader;
            mSplitPane = splitPane;
            mPreferences = preferences;
        }

        @Override
        public TabHeader getTabHeader() {
            return mTabHeader;
        }

        @Override
        public JButton getDefaultButton() {
            return null;
        }
    }
}
