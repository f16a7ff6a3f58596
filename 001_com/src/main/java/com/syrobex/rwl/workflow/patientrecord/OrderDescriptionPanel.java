/*
 * Builds a panel for one order: a title, a priority component, a date, accession numbers, a lock
 * line and a status line. The text parts live in container panels whose single child is replaced
 * on each display. displayOrder collects each order's highest priority by item id, fills the text
 * cells and hands the priorities and a listener to the priority component. User changes go through
 * CustomComboboxActionListener, which uses the static helpers here to build a
 * PriorityModifierCallable and a PriorityCallListener for the shared BOUNDED_EXECUTOR. guiInit
 * must run before any display call, because it creates the panels that the setters fill.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.ui.AccessionNumbersScrollPane;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Executor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class OrderDescriptionPanel
        extends JPanel {

    private static final int ICON_SIZE = 16;

    private static final String LABEL_ACCESSION_NUMBER = "Acc #";
    private static final String LABEL_LOCKED = "Locked By";
    private static final String LABEL_RESERVED = "Reserved By";
    private static final String LABEL_ORDER_STATUS = "Status";
    private static final String LABEL_IN_PROGRESS = "In Progress";
    private static final String BEING_TRANSCRIBED = "Currently Being Transcribed";
    private static final String TRANSCRIBED = "Transcribed";
    private static final String BEING_DICTATED = "Currently Being Dictated";
    private static final String LONG_TERM_PARKED = "Long Term Parked";

    /**
     * Formats as the full month name, a two-digit day, a literal comma and a four-digit year. The
     * quoted comma is plain text, not a pattern letter.
     */
    private static final SimpleDateFormat DOB_FORMAT = new SimpleDateFormat("MMMM dd',' yyyy");

    /**
     * The field is static, so all panels and CustomComboboxActionListener share one executor for
     * priority changes.
     */
    static final Executor BOUNDED_EXECUTOR = new BoundedExecutor(1);

    private final PriorityColorStrategy mPriorityColorStrategy;

    /**
     * Container panels whose contents the setters below replace. guiInit and getOrderStatusPanel
     * create them, and they are null until then.
     */
    private JPanel mTitleLabel;
    private JPanel mOrderDate;
    private JPanel mLockedByPanel;
    private JPanel mOrderStatusPanel;
    private AccessionNumbersScrollPane mAccessionNumberScrollPane;

    /**
     * Either a ComboboxController or a StatusLabelController, chosen by the useComboBox flag in
     * guiInit.
     */
    private PriorityComponentProvider mPriorityComponent;

    /**
     * One shared listener that ignores events, used by the name-only displayOrder so that no
     * priority change is sent.
     */
    static final ActionListener NULL_ACTION_LISTENER = new NullActionListener();

    private final Hl7OrderStatusConfig mHl7OrderStatusConfig;
    private final LocalOrderStateTracker mLocalStateTracker;
    private final UniversalWorkflowItemId mUniversalItemId;
    private final WorklistDataService mDataService;

    /**
     * The action command JComboBox sets on events fired by a selection change.
     * CustomComboboxActionListener ignores any other command.
     */
    static final String COMBO_BOX_CHANGED_ACTION_COMMAND = "comboBoxChanged";

    public OrderDescriptionPanel(final UniversalWorkflowItemId universalWorkflowItemId,
            final PriorityColorStrategy priorityColorStrategy, final boolean useComboBox,
            final LocalOrderStateTracker localStateTracker, final Hl7OrderStatusConfig hl7OrderStatusConfig,
            final WorklistDataService dataService) {
        super();
        mDataService = dataService;
        mUniversalItemId = universalWorkflowItemId;
        mPriorityColorStrategy = priorityColorStrategy;
        mLocalStateTracker = localStateTracker;
        mHl7OrderStatusConfig = hl7OrderStatusConfig;
        // The GridBag layout must be in place before guiInit adds components with GridBag
        // constraints.
        setLayout(new GridBagLayout());
        setOpaque(false);
        guiInit(useComboBox);
    }

    /**
     * Lays out a two-column grid. currentRow++ advances only after a row's last cell. Trace: the
     * title sits in row 0 across both columns, the priority component at (0,1) and the date at
     * (1,1), the "Acc #" label at (0,2), and the accession scroll pane at (0,3) beside the status
     * sub-panel at (1,3).
     */
    public void guiInit(final boolean useComboBox) {
        final GridBagBuilder constraintsBuilder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints
                .LINE_START);
        int currentRow = 0;

        mPriorityComponent = useComboBox ? new ComboboxController(mPriorityColorStrategy)
                : new StatusLabelController(mPriorityColorStrategy);

        mTitleLabel = new JPanel(new BorderLayout());
        add(mTitleLabel, constraintsBuilder.setLocation(0, currentRow++).setInsets(0, 0, 0, 0).setSize(2, 1)
                .getConstraints());

        // A horizontal weight of 0.1 lets the priority component take extra width. The date cell
        // beside it gets weight 0 and does not grow.
        add(mPriorityComponent.getComponent(),
                constraintsBuilder.setLocation(0, currentRow).setFill(GridBagConstraints.HORIZONTAL, 0.1, 0)
                        .setInsets(2, 0, 2, 2).setSize(1, 1)
                        .getConstraints());

        mOrderDate = new JPanel(new BorderLayout());
        add(mOrderDate,
                constraintsBuilder.setLocation(1, currentRow++).setInsets(0, 5, 0, 0).setSize(1, 1)
                        .setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

        add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_ACCESSION_NUMBER, "", false),
                constraintsBuilder.setLocation(0, currentRow++).setAnchor(GridBagConstraints.WEST).setInsets(5, 0, 2, 0)
                        .setFill(GridBagConstraints.NONE, 0, 0).setSize(1, 1)
                        .getConstraints());

        mAccessionNumberScrollPane = new AccessionNumbersScrollPane();

        // A vertical weight of 1.0 gives the accession list the panel's extra height.
        add(mAccessionNumberScrollPane.getScrollPane(),
                constraintsBuilder.setLocation(0, currentRow).setSize(1, 1).setInsets(2, 0, 0, 0)
                        .setFill(GridBagConstraints.VERTICAL, 0, 1.0)
                        .getConstraints());

        // getOrderStatusPanel also creates mLockedByPanel and mOrderStatusPanel, so it must run
        // before displayOrderStatus. Its NORTHWEST anchor keeps it at the top of the tall
        // accession row.
        add(getOrderStatusPanel(), constraintsBuilder.setLocation(1, currentRow).setInsets(0, 5, 0, 0)
                .setFill(GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
    }

    /**
     * Builds a one-column sub-panel with the lock line in row 0 and the status line in row 1, and
     * stores both line containers in fields as a side effect.
     */
    private JPanel getOrderStatusPanel() {
        mLockedByPanel = new JPanel(new BorderLayout());
        mOrderStatusPanel = new JPanel(new BorderLayout());

        final JPanel subPanel = new JPanel(new GridBagLayout());

        final GridBagBuilder constraintsBuilder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints
                .LINE_START).setFill(GridBagConstraints.NONE, 0, 0);
        int currentRow = 0;

        subPanel.add(mLockedByPanel, constraintsBuilder.setLocation(0, currentRow++).setInsets(0, 0, 0, 0)
                .getConstraints());

        subPanel.add(mOrderStatusPanel, constraintsBuilder.setLocation(0, currentRow++)
                .setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

        return subPanel;
    }

    /**
     * Shows only the title and the text of the date cell, passing no priorities and the listener
     * that ignores events. The priority component keeps the entries stored by earlier calls, so
     * the priority it shows does not reset. The status and lock lines stay unchanged.
     */
    public void displayOrder(final String patientName, final String mrn) {
        displayOrder(ImmutableMap.<WorkflowItemId, WorklistPropertyKey>of(), patientName, mrn, NULL_ACTION_LISTENER);
    }

    /**
     * displays the order in the panel.
     *
     * @param worklistOrder
     *            a order, may be null.
     * @param allWorklistItems
     *            further orders whose priorities are shown.
     */
    public void displayOrder(final WorklistOrder worklistOrder, final Collection allWorklistItems) {
        // The map covers the shown order as well as allWorklistItems, so the highest priority is
        // taken across all of them.
        final ImmutableMap<WorkflowItemId, WorklistPropertyKey> priorities =
                buildItemIdToPriorityStatusMap(worklistOrder, allWorklistItems);

        // With a null order, the title, date, status and lock keep their previous contents. Only
        // the accession numbers and the priorities are refreshed.
        final String patientName = worklistOrder == null ? null : getOrderDescription(worklistOrder);
        final String mrn = worklistOrder == null ? null : getOrderStudyDate(worklistOrder);

        // The listener changes every item id taken from mUniversalItemId, not the ids that are
        // keys of the priorities map.
        displayOrder(priorities, patientName, mrn, new CustomComboboxActionListener(mDataService,
                WorklistOrderUtils.extractAllWorkflowItemIds(mUniversalItemId)));

        if (worklistOrder != null) {
            displayOrderStatus(worklistOrder);
        }
    }

    /**
     * Copies allWorklistItems into a new list before appending the order, so the caller's
     * collection is not changed. allWorklistItems must not be null. Keys come from the datamodels
     * WorklistOrderUtils item-id extractor, and values come from the rwl.util WorklistOrderUtils
     * highest-priority extractor. Example: items X and Y plus order Z give one entry each for X, Y
     * and Z.
     */
    private ImmutableMap buildItemIdToPriorityStatusMap(final WorklistOrder worklistOrder,
            final Collection allWorklistItems) {
        final Collection worklistOrders = Lists.newArrayList(allWorklistItems);
        if (worklistOrder != null) {
            worklistOrders.add(worklistOrder);
        }
        return CollectionUtilities.createMap(worklistOrders,
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_WORKFLOW_ITEM_ID,
                WorklistOrderUtils.EXTRACT_HIGHEST_PRIORITY_KEY);
    }

    /**
     * A null name or date leaves its cell as it is. Accession numbers are always reloaded from
     * mUniversalItemId.
     */
    private void displayOrder(final ImmutableMap priorities, final String patientName, final String mrn,
            final ActionListener actionListener) {

        if (patientName != null) {
            setTitle(patientName);
        }
        mAccessionNumberScrollPane.setAccessionNumbers(mUniversalItemId.getAccessionNumber(),
                mUniversalItemId.getLinkedAcccessionNumbers());

        if (mrn != null) {
            setOrderDate(mrn);
        }
        mPriorityComponent.setPriority(priorities, actionListener);

        // The setters swap child components, so a new layout pass and a repaint are needed for
        // them to appear.
        revalidate();
        repaint();
    }

    /**
     * Each setter works the same way: it removes the old child, adds a new key-value panel and
     * invalidates the container so the next revalidate lays it out.
     */
    private void setTitle(final String title) {
        mTitleLabel.removeAll();
        mTitleLabel.add(KeyValuePanelFactory.buildTitlePanel(title), "Center");
        mTitleLabel.invalidate();
    }

    private void setOrderDate(final String date) {
        mOrderDate.removeAll();
        mOrderDate.add(KeyValuePanelFactory.buildKeyValuePanel(null, date, false));
        mOrderDate.invalidate();
    }

    /**
     * The local tracker's state is checked first. While the order is DICTATING or PARKED here, the
     * status reads "Currently Being Dictated - " plus the computed status, and the lock line shows
     * "Locked By" with "You". In every other state, both lines come from the order's lock type and
     * its owner.
     */
    private void displayOrderStatus(final WorklistOrder worklistOrder) {
        final LocalState localState = WorklistOrderUtils.extractLocalState(worklistOrder, mLocalStateTracker);
        LocalState.checkExpectedStates(13);

        if (localState != LocalState.DICTATING && localState != LocalState.PARKED) {
            setOrderStatus(getPrtOrderStatus(worklistOrder));
            setLockedBy(getLockLabel(worklistOrder), LockOwnerPropertyExtractor.extractOwner(worklistOrder));
            return;
        }
        // The order is being dictated or parked locally.
        setOrderStatus(BEING_DICTATED + " - "
                + worklistOrder.getProperty(WorklistOrder.ComputedOrderStatus));
        setLockedBy(LABEL_LOCKED, "You");
    }

    /**
     * The checks run in order and the first match wins; each result ends with " - " and the
     * computed status id. Example: an order before Cm with lock type "dictate-locked" shows "In
     * Progress - ", not "Currently Being Dictated - ". The types "transcribed" and
     * "transcribe-locked" count only after Cm; otherwise they fall through to the configured HL7
     * description. "dictate-parked" gives "Long Term Parked".
     */
    private String getPrtOrderStatus(final WorklistOrder worklistOrder) {
        final String lockTypeId = WorklistOrderUtils.getLockType(worklistOrder);
        final String orderStatusId = worklistOrder.getProperty(WorklistOrder.ComputedOrderStatus);

        if (WorklistOrderUtils.isBeforeCm(worklistOrder)) {
            return LABEL_IN_PROGRESS + " - " + orderStatusId;
        } else if (WorklistOrderUtils.isAfterCm(worklistOrder)
                && ("transcribed").equals(lockTypeId)) {
            return TRANSCRIBED + " - " + orderStatusId;
        } else if ((WorklistOrderUtils.isAfterCm(worklistOrder))
                && ("transcribe-locked").equals(lockTypeId)) {
            return BEING_TRANSCRIBED + " - " + orderStatusId;
        } else if (("dictate-locked").equals(lockTypeId)) {
            return BEING_DICTATED + " - " + orderStatusId;
        } else if (("dictate-parked").equals(lockTypeId)) {
            return LONG_TERM_PARKED + " - " + orderStatusId;
        }
        return mHl7OrderStatusConfig.getDescription(orderStatusId) + " - " + orderStatusId;
    }

    /**
     * "dictate-reserved" gives "Reserved By", and "dictate-locked", "transcribe-locked" and
     * "dictate-parked" give "Locked By". Any other type, including "transcribed", gives an empty
     * label, but the owner is still shown beside it.
     */
    private String getLockLabel(final WorklistOrder worklistOrder) {
        final String lockType = WorklistOrderUtils.getLockType(worklistOrder);
        if (("dictate-reserved").equals(lockType)) {
            return LABEL_RESERVED;
        } else if (("dictate-locked").equals(lockType) || ("transcribe-locked").equals(lockType)
                || ("dictate-parked").equals(lockType)) {
            return LABEL_LOCKED;
        }
        return "";
    }

    private void setOrderStatus(final String orderStatus) {
        mOrderStatusPanel.removeAll();
        mOrderStatusPanel.add(KeyValuePanelFactory.buildKeyValuePanel(LABEL_ORDER_STATUS,
                orderStatus, false), "Center");
        mOrderStatusPanel.invalidate();
    }

    private void setLockedBy(final String label, final String name) {
        mLockedByPanel.removeAll();
        mLockedByPanel.add(KeyValuePanelFactory.buildKeyValuePanel(label, name, false), "Center");
        mLockedByPanel.invalidate();
    }

    /**
     * Loops over the array that getActionListeners returns, which is a copy, so removing listeners
     * during the loop does not disturb it. Every listener is removed, including any added
     * elsewhere.
     */
    static void removeAllActionListeners(final JComboBox comboBox) {
        for (final ActionListener listener : comboBox.getActionListeners()) {
            comboBox.removeActionListener(listener);
        }
    }

    static Callable buildPriorityModifier(final ImmutableSet itemIdsToModify, final WorklistPropertyKey priority,
            final WorklistDataService dataService) {
        return new PriorityModifierCallable(itemIdsToModify, dataService, priority);
    }

    /**
     * Uses the CallableUtilities underlying thread cache as the executor for the refresh after a
     * change. The three-argument form lets a caller supply a different one.
     */
    static CallListener buildCallListener(final WorklistPropertyKey priority,
            final WorklistDataService dataService) {
        return buildCallListener(priority, dataService, CallableUtilities.getUnderlyingThreadCache());
    }

    static CallListener buildCallListener(final WorklistPropertyKey priority, final WorklistDataService dataService,
            final java.util.concurrent.Executor executor) {
        return new PriorityCallListener(priority, dataService, executor);
    }

    /**
     * Wraps the combo box's default renderer so that each priority shows its readable code and a
     * color square.
     */
    static ListCellRenderer createCustomRenderer(final ListCellRenderer vanillaRenderer,
            final PriorityColorStrategy colorStrategy) {
        return new PriorityListCellRenderer(vanillaRenderer, colorStrategy);
    }

    /**
     * A missing description becomes a single space. The name is then still non-null, so
     * displayOrder replaces the title.
     */
    private static String getOrderDescription(final WorklistOrder worklistOrder) {
        final String patientName =
                new WorklistOrderDescriptionExtractor().extractValue(worklistOrder);
        return patientName == null ? " " : patientName;
    }

    /**
     * A missing date becomes a single space. The result is passed to displayOrder as mrn and shown
     * in the date cell.
     */
    private static String getOrderStudyDate(final WorklistOrder worklistOrder) {
        final Date date = WorklistOrderUtils.getOrderStudyDate(worklistOrder);
        return date == null ? " " : DOB_FORMAT.format(date);
    }

}
