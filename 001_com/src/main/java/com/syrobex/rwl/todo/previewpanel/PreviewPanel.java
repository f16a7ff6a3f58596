/*
 * Shows a patient's orders in a table on the left of a split pane and details of the selected
 * order on the right, in a scrollable box container that the two extenders fill. Displaying an
 * order makes it active, moves the candidate-patient relevancy listener to that order's relevant
 * prior manager, and fetches the patient's prior orders asynchronously into the table. A table
 * selection rebuilds the details, straight from the row unless the search strategy has it cached,
 * then again from an accession-number search. Changes to the relevancy option or to candidate
 * patients recompute which orders are relevant priors and push the result to the active order's
 * manager. Both of these do nothing while no order is active.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.filtering.ResetFiltersButtonBuilder;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender.PreviewPanelContext;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.relevancy.PriorRelevancyChangeListener;
import com.syrobex.rwl.relevancy.PriorRelevancyController;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.relevancy.PriorRelevancyOption;
import com.syrobex.rwl.relevancy.PriorRelevancyStrategyUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.CandidatePatientIdManager.CandidatePatientRelevancyListener;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PreviewPanel {
   /**
    * Inset passed to the box container that holds the order detail boxes.
    */
   public static final int BOX_INSET = 5;

   private final PreviewPanelExtender mPreviewPanelExtender;
   private final PatientRecordPanelExtender mPatientRecordPanelExtender;

   /**
    * When true, the table gets a reset-filters bar and fetches include deleted orders.
    */
   private final boolean mIsEditing;

   private final BoxContainer mOrderDisplayPanel;
   private final OrderDisplayContainer mOrderDisplayContainer;

   final MultiPatientOrderTable mMultiPatientOrderTable;
   private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
   final PriorRelevancyController mRelevancyController;
   private final PreviewPanelListener mPreviewPanelListener;

   private JPanel mContainer;
   private JScrollPane mOrderDisplayScrollPane;

   /**
    * Order whose patient fills the table. It is null before the first displayOrder and after
    * clearActiveWorklistOrder. The relevancy listeners check it for null, because
    * getActiveWorklistOrder and getRelevantPriorManager dereference it.
    */
   OrderId mActiveOrderId;

   final LinkedOrderPredicate mLinkedOrderPredicate;

   /**
    * Row to reselect after a fetch. refreshOrder sets it and both displayOrder methods clear it.
    * Its value is copied into each query listener when that listener is created, so later changes
    * don't reach a fetch already running.
    */
   private OrderId mLastSelectedOrderId;
   private final SearchStrategy mPatientOrdersSearchStrategy;

   private final CandidatePatientRelevancyListener mCandidatePatientRelevancyListener;

   /**
    * Handle of the latest accession-number search. It is cancelled before every rebuild of the
    * details, so a slow earlier result cannot replace a newer selection.
    */
   private TaskController mSearchForAccessionNumberTask;

   /**
    * Uses the no-op panel listener and the null patient-record extender, and treats no order as
    * linked.
    */
   public PreviewPanel(PatientOrderTableStructure columnProvider, SearchStrategy patientOrdersSearchStrategy, PreferenceNodeInterface pniTable, PreferenceNodeInterface pniSplitPane, PriorRelevencyOptionProvider priorRelevancyOptionProvider, boolean isEditing, RelevantPriorManagerProvider relevantPriorFinderProvider, PreviewPanelExtender previewPanelExtender) {
      this(columnProvider, patientOrdersSearchStrategy, pniTable, pniSplitPane, priorRelevancyOptionProvider, isEditing, PreviewPanelListener.NULL_PREVIEWPANEL_LISTENER, relevantPriorFinderProvider, previewPanelExtender, PatientRecordPanelExtender.NULL_INSTANCE, LinkedOrderPredicate.NEVER_LINKED);
   }

   /**
    * The table must exist before its selection listener is set. guiInit runs last because it lays
    * out the table and detail panel built above, and mContainer stays null until then.
    */
   public PreviewPanel(PatientOrderTableStructure columnProvider, SearchStrategy patientOrdersSearchStrategy, PreferenceNodeInterface pniTable, PreferenceNodeInterface pniSplitPane, PriorRelevencyOptionProvider priorRelevancyOptionProvider, boolean isEditing, PreviewPanelListener previewPanelListener, RelevantPriorManagerProvider relevantPriorFinderProvider, PreviewPanelExtender previewPanelExtender, PatientRecordPanelExtender patientRecordPanelExtender, LinkedOrderPredicate linkedOrderPredicate) {
      mIsEditing = isEditing;
      mPreviewPanelListener = previewPanelListener;
      mPatientOrdersSearchStrategy = patientOrdersSearchStrategy;
      mRelevantPriorManagerProvider = relevantPriorFinderProvider;
      mLinkedOrderPredicate = linkedOrderPredicate;
      mOrderDisplayPanel = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, BOX_INSET);
      mMultiPatientOrderTable = new MultiPatientOrderTable(new MultiPatientOrderTableModel(columnProvider, mRelevantPriorManagerProvider, linkedOrderPredicate), pniTable, isEditing, mPreviewPanelListener);
      mMultiPatientOrderTable.setSelectionListener(createMultiPatientOrderTableListener());
      mOrderDisplayContainer = createOrderDisplayContainer(mOrderDisplayPanel);
      mRelevancyController = new PriorRelevancyController(priorRelevancyOptionProvider, createRelevancyChangeListener());
      mCandidatePatientRelevancyListener = createCandidatePatientRelevancyListener();
      mPreviewPanelExtender = previewPanelExtender;
      mPatientRecordPanelExtender = patientRecordPanelExtender;

      guiInit(pniSplitPane);
   }

   public JComponent getPriorRelevancyComponent() {
      return mRelevancyController.getComponent();
   }

   public JComponent getComponent() {
      return mContainer;
   }

   /**
    * Each selection change in the table, including a null selection, goes to
    * refreshOrderDisplayPanel.
    */
   private MultiTableSelectionListener<WorklistOrder> createMultiPatientOrderTableListener() {
      return new MultiTableSelectionListener<WorklistOrder>() {
         @Override
         public void selectionChanged(WorklistOrder worklistOrder) {
            refreshOrderDisplayPanel(worklistOrder);
         }
      };
   }

   /**
    * Turns each component an extender adds into a labelled decorated box, optionally with its own
    * colour scheme.
    */
   private static OrderDisplayContainer createOrderDisplayContainer(final BoxContainer boxContainer) {
      return new OrderDisplayContainer() {

         @Override
         public void addComponent(JComponent component, String labelText) {
            boxContainer.addDecoratedBox(component, labelText);
         }

         @Override
         public void addComponent(JComponent component, String labelText, UiColorScheme uiColorScheme) {
            boxContainer.addDecoratedBox(component, labelText, uiColorScheme);
         }
      };
   }

   private PriorRelevancyChangeListener createRelevancyChangeListener() {
      return new PriorRelevancyChangeListener() {
         @Override
         public void relevancyOptionChanged() {
            if (mActiveOrderId == null) {
               return;
            }
            // Recomputes relevancy over the orders of all relevant patients, measured against the
            // active order, and replaces the manager's relevant set.
            getRelevantPriorManager().setRelevant(mRelevancyController.computeOrderRelevancy(mMultiPatientOrderTable.getAllOrdersOfRelevantPatients(), getActiveWorklistOrder(), false, mLinkedOrderPredicate));
         }
      };
   }

   private CandidatePatientRelevancyListener createCandidatePatientRelevancyListener() {
      return new CandidatePatientRelevancyListener() {
         @Override
         public void candidatePatientRelevancyChanged(String candidatePatientId, boolean isRelevant) {
            if (mActiveOrderId == null) {
               return;
            }
            // Uses the candidate patient's unfiltered orders, so table filters do not change which
            // priors are marked.
            List<WorklistOrder> candidateOrders = mMultiPatientOrderTable.getUnfilteredPatientOrders(candidatePatientId);
            WorklistOrder activeOrder = getActiveWorklistOrder();
            Map orderRelevancy;
            if (isRelevant) {
               orderRelevancy = mRelevancyController.computeOrderRelevancy(candidateOrders, activeOrder, false, mLinkedOrderPredicate);
            } else {
               // A patient that is no longer relevant has its orders computed with NONE_RELEVANT,
               // whatever option the controller currently holds.
               orderRelevancy = PriorRelevancyStrategyUtilities.computeOrderRelevancy(candidateOrders, activeOrder, PriorRelevancyOption.NONE_RELEVANT, mLinkedOrderPredicate);
            }
            getRelevantPriorManager().setRelevant(orderRelevancy);
         }
      };
   }

   /**
    * Requires a non-null mActiveOrderId. It finds the active order by accession number among the
    * unfiltered orders of the exact patient.
    */
   final WorklistOrder getActiveWorklistOrder() {
      List<WorklistOrder> unfiltered = mMultiPatientOrderTable.getUnfilteredExactPatientOrders();
      return WorklistOrderUtils.findWorklistOrderByAccession(mActiveOrderId.getAccessionNumber(), unfiltered);
   }

   /**
    * The manager is looked up per active order id, so the active order must be set first.
    */
   final RelevantPriorManager getRelevantPriorManager() {
      return mRelevantPriorManagerProvider.getRelevantPriorManager(mActiveOrderId);
   }

   private void guiInit(PreferenceNodeInterface pniSplitPane) {
      mOrderDisplayScrollPane = new JScrollPane(mOrderDisplayPanel);
      mOrderDisplayScrollPane.setAutoscrolls(false);
      mOrderDisplayScrollPane.setOpaque(false);
      // Each scroll-arrow or wheel step moves the details by 20 pixels.
      mOrderDisplayScrollPane.getVerticalScrollBar().setUnitIncrement(20);
      mOrderDisplayScrollPane.getViewport().setOpaque(false);

      JPanel todoListPanel = new JPanel();
      todoListPanel.setLayout(new BorderLayout());
      addClearFiltersPanel(todoListPanel);

      todoListPanel.add(mMultiPatientOrderTable.getMultiTableComponent(), BorderLayout.CENTER);

      JSplitPane splitPane = createVerticalSplitPane(pniSplitPane, todoListPanel, mOrderDisplayScrollPane);

      mContainer = new JPanel(new BorderLayout());
      mContainer.setOpaque(true);
      mContainer.add(splitPane, BorderLayout.CENTER);
   }

   /**
    * Despite the name, the split is HORIZONTAL_SPLIT, so the two parts sit side by side. The
    * rightComponent argument, the table panel, goes on the left, and leftComponent, the details,
    * goes on the right. A resize weight of 0.5 shares extra width equally. The divider position is
    * stored in the preference node under the given key, with 0.5 as the default.
    */
   private static JSplitPane createVerticalSplitPane(PreferenceNodeInterface pniSplitPane, JPanel rightComponent, JComponent leftComponent) {
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      split.setContinuousLayout(true);
      split.setOpaque(false);
      split.setRightComponent(leftComponent);
      split.setLeftComponent(rightComponent);
      split.setResizeWeight(0.5);

      SplitPaneUtilities.setupPreferenceSupport(split, new DefaultSplitPanePreferenceAccessor(pniSplitPane, "Preview Panel Divider 1", 0.5));
      return split;
   }

   /**
    * Passing null to setActiveOrderId first detaches the listener from the previous order's
    * manager, then the details and the table are emptied.
    */
   public void clearActiveWorklistOrder() {
      setActiveOrderId(null);
      mOrderDisplayPanel.removeAll();
      mMultiPatientOrderTable.clear();
      mContainer.revalidate();
   }

   void setPatientOrderSelectionListenerEnabled(boolean enabled) {
      mMultiPatientOrderTable.setListSelectionEnabled(enabled);
   }

   /**
    * With no active order, nothing counts as active. Otherwise the given id must be non-null.
    */
   private boolean isActiveOrder(OrderId orderId) {
      if (mActiveOrderId == null) {
         return false;
      } else {
         return orderId.equals(mActiveOrderId);
      }
   }

   /**
    * Only editing mode gets the bar. The right-aligned reset button sits above the table and
    * clears the table's patient-order filters.
    */
   private void addClearFiltersPanel(JPanel todoListPanel) {
      if (!mIsEditing) {
         return;
      }
      final JPanel filterPanel = new JPanel();
      filterPanel.setLayout(new BorderLayout());
      filterPanel.setBorder(new EmptyBorder(2, 5, 0, 5));

      final JButton resetFiltersButton = ResetFiltersButtonBuilder.buildResetPatientOrderFiltersButton(mMultiPatientOrderTable, 16);
      resetFiltersButton.setText("Reset Filters");
      JPanel resetPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      resetPanel.add(resetFiltersButton);

      filterPanel.add(resetPanel, BorderLayout.EAST);
      todoListPanel.add(filterPanel, BorderLayout.NORTH);
   }

   /**
    * A null order throws. Asking again for the current active order does nothing. Otherwise the
    * given order's details are shown at once, before the fetch fills the table.
    */
   public void displayOrder(WorklistOrder order) {
      if (order == null) {
         throw new IllegalArgumentException("The specified worklist order cannot be null");
      }
      OrderId activeOrderId = WorklistOrderUtils.extractOrderId(order);
      if (isActiveOrder(activeOrderId)) {
         return;
      }
      setActiveOrderId(activeOrderId);
      mLastSelectedOrderId = null;
      refreshOrderDisplayPanelInternal(order);
      fetchPatientOrders(mActiveOrderId, false);
   }

   /**
    * Unlike the WorklistOrder overload, this fills no details up front. Only the fetch runs, and
    * the details change once a table selection occurs.
    */
   public void displayOrder(OrderId orderId) {
      if (isActiveOrder(orderId)) {
         return;
      }
      setActiveOrderId(orderId);
      mLastSelectedOrderId = null;
      fetchPatientOrders(orderId, false);
   }

   /**
    * The old listener must be removed while mActiveOrderId still holds the old id, because
    * getRelevantPriorManager reads that field. The search strategy and the extender are reset for
    * every change, including a change to null.
    */
   private void setActiveOrderId(OrderId orderId) {
      if (mActiveOrderId != null) {
         getRelevantPriorManager().getCandidatePatientIdManager().removeListener(mCandidatePatientRelevancyListener);
      }
      mActiveOrderId = orderId;
      mPatientOrdersSearchStrategy.reset();
      if (mActiveOrderId != null) {
         getRelevantPriorManager().getCandidatePatientIdManager().addListener(mCandidatePatientRelevancyListener);
      }
      mPreviewPanelExtender.reset();
   }

   /**
    * Keeps the active order, remembers the table's current selection so the fetch can restore it,
    * and fetches again with keepSelection set.
    */
   public void refreshOrder(OrderId orderId) {
      mOrderDisplayPanel.removeAll();
      mOrderDisplayPanel.revalidate();
      WorklistOrder tableSelectedOrder = mMultiPatientOrderTable.getSelectedRow();
      mLastSelectedOrderId = tableSelectedOrder == null? null : WorklistOrderUtils.extractOrderId(tableSelectedOrder);
      fetchPatientOrders(orderId, true);
   }

   /**
    * When the search strategy has this accession number cached, the details are built only from
    * the search result. Otherwise the row itself is shown first, and the search result replaces it
    * later.
    */
   void refreshOrderDisplayPanel(WorklistOrder selectedOrder) {
      cancelSearchForAccessionNumberTask();
      if (selectedOrder == null) {
         refreshOrderDisplayPanelInternal(null);
         return;
      }
      if (!mPatientOrdersSearchStrategy.isCached(selectedOrder.getAccessionNumber())) {
         refreshOrderDisplayPanelInternal(selectedOrder);
      }
      mSearchForAccessionNumberTask = mPatientOrdersSearchStrategy.searchForAccessionNumber(selectedOrder.getAccessionNumber(), createListener());
   }

   /**
    * A successful accession search rebuilds the details from the order it found.
    */
   private CallAdapter createListener() {
      return new CallAdapter<WorklistOrder>() {
         @Override
         public void handleSuccess(WorklistOrder result) {
            refreshOrderDisplayPanelInternal(result);
         }
      };
   }

   private void cancelSearchForAccessionNumberTask() {
      if (mSearchForAccessionNumberTask != null) {
         mSearchForAccessionNumberTask.cancel();
      }
   }

   /**
    * Called directly and from search callbacks, so it cancels any pending search itself. A null
    * order just empties the panel. Otherwise the view scrolls back to the top, and the main
    * extender and then the patient-record extender add their boxes. Both are told whether this
    * order is the active one.
    */
   final void refreshOrderDisplayPanelInternal(WorklistOrder selectedOrder) {
      cancelSearchForAccessionNumberTask();
      mOrderDisplayPanel.removeAll();
      if (selectedOrder == null) {
         mOrderDisplayPanel.revalidate();
         return;
      }
      mOrderDisplayScrollPane.getVerticalScrollBar().setValue(0);
      OrderId orderId = WorklistOrderUtils.extractOrderId(selectedOrder);
      boolean isActive = isActiveOrder(orderId);
      boolean isLinked = mLinkedOrderPredicate.isLinkedOrder(orderId);
      // The selected order alone is wrapped as a LinkedOrders in the MAIN context.
      mPreviewPanelExtender.extendPatientOrderDisplay(new LinkedOrders(selectedOrder), isActive, mOrderDisplayContainer, PreviewPanelContext.MAIN);
      mPatientRecordPanelExtender.extendPatientOrderDisplay(selectedOrder, isActive, isLinked, mOrderDisplayContainer);

      mOrderDisplayPanel.revalidate();
   }

   /**
    * Empties the table, shows a retrieving message and disables the relevancy controls before the
    * asynchronous search by patient id. The query listener handles the result.
    */
   private void fetchPatientOrders(final OrderId orderId, final boolean keepSelection) {
      mMultiPatientOrderTable.clear();
      mMultiPatientOrderTable.displayRetievingMessage();
      mRelevancyController.setEnabled(false);
      boolean includeDeleted = mIsEditing;
      CompositeCallListener listener = createPatientOrderQueryTaskListener(orderId, keepSelection);
      mPatientOrdersSearchStrategy.searchForPriorOrders(orderId.getPatientId(), includeDeleted, listener);
   }

   /**
    * The listener gets this panel and the shared table, providers and controller. It also gets a
    * snapshot of mLastSelectedOrderId.
    */
   private CompositeCallListener createPatientOrderQueryTaskListener(final OrderId orderId, final boolean keepSelection) {
      return new PatientOrderQueryTaskListener(orderId, keepSelection, mLastSelectedOrderId, this, mPreviewPanelListener, mMultiPatientOrderTable, mRelevantPriorManagerProvider, mRelevancyController, mLinkedOrderPredicate);
   }

   /**
    * Searches only the visible rows and acts on the first row whose accession number matches; with
    * no match nothing happens. The row is always selected. The window is raised and the row
    * focused only when the panel sits inside a JFrame.
    */
   public void showReport(String accessionNumber) {
      for (WorklistOrder worklistOrder : mMultiPatientOrderTable.getAllVisibleWorklistOrders()) {
         if (worklistOrder.getAccessionNumber().equals(accessionNumber)) {
            DebugManager.getDefault().printTrace("Showing report for patientId " + worklistOrder.getPatient().getPatientId() + " acc#" + accessionNumber);
            mMultiPatientOrderTable.setSelectedRow(worklistOrder);
            Window window = SwingUtilities.getWindowAncestor(mContainer);
            if (window != null && window instanceof JFrame) {
               JFrame frame = (JFrame)window;
               PlatformGuiUtilities.moveToFront(frame);
               mMultiPatientOrderTable.requestTableFocusForRow(worklistOrder);
            }
            break;
         }
      }
   }

   /**
    * Each call returns a new adapter over the same table. selectWorklistOrder goes through
    * showReport, so it also raises the window.
    */
   public PatientOrderTableInterface getPatientOrderTableInterface() {
      return new PatientOrderTableInterface() {
         @Override
         public void refreshTable() {
            mMultiPatientOrderTable.getMultiTableComponent().repaint();
         }

         @Override
         public void selectWorklistOrder(String accessionNumber) {
            showReport(accessionNumber);
         }

         @Override
         public void setColumnVisible(GenericTableColumn column, boolean visible) {
            mMultiPatientOrderTable.setColumnVisible(column, visible);
         }
      };
   }
}
