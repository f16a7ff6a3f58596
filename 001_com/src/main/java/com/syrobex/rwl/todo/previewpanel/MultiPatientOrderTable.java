/*
 * Shows patient orders as a multi-table: a master table for the exact patient's model and slave
 * tables for candidate patients' models, all backed by a MultiPatientOrderTableModel.
 * replaceOrders resets the tables and header filters, has the model rebuild its inner models, and
 * then rebuilds the tables from them. When a table's filter values change, applyFilterValues
 * applies them to every inner model, first as column filters and then as the relevant-prior
 * filter. Selecting an order in any table marks it relevant and passes it to the
 * PreviewPanelListener. The untyped base-class hooks cast their arguments and delegate to typed
 * versions.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.todo.previewpanel.filtering.PatientOrderFilterMatchExpressionBuilder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiPatientOrderTable extends GenericMultiTable {
    /**
     * Receives the order selected in any inner table, after that order has been marked relevant.
     */
    final PreviewPanelListener mPreviewPanelListener;

    public MultiPatientOrderTable(final MultiPatientOrderTableModel inMultiModel, final PreferenceNodeInterface inPreferences,
                                  final boolean inEditMode, final PreviewPanelListener inPreviewPanelListener) {
        super(inMultiModel, inEditMode, inPreferences, new DefaultMultiTableFilterHandler());
        mPreviewPanelListener = inPreviewPanelListener;
    }

    public void replaceOrders(final WorklistPatient inPatient, final OrderId inActiveOrder, final List inPatientOrders,
                              final Map inRelevantOrders) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Clearing first detaches the old tables' relevant-prior listeners and resets header
        // filter values, so the rebuilt tables start unfiltered.
        clear();
        // A null patient is only logged; the model is still rebuilt with it.
        if (inPatient == null) {
            DebugManager.getDefault().printWarning("Current patient should not be null when populating the Patient order list");
        }
        DebugManager.getDefault().printTrace("Repopulating patient order table, active patient is: " + inPatient + ", active order: " + inActiveOrder);
        ((MultiPatientOrderTableModel) getModel()).rebuildModels(inPatient, inActiveOrder, inPatientOrders, inRelevantOrders);
        // Tables are rebuilt after the model so createMasterTable and createSlaveTable receive the
        // new inner models.
        rebuildTables();
    }

    public List getUnfilteredExactPatientOrders() {
        // Reads the master model's unfiltered orders, so header filters do not affect the result.
        return CollectionUtilities.finalList(getMasterInnerTableModel().getTableModel().getUnfilteredWorklistOrders());
    }

    public List getUnfilteredPatientOrders(final String inCandidateEnterpriseId) {
        final PatientOrderInnerTableModel model = ((MultiPatientOrderTableModel) getModel()).getCandidateModel(inCandidateEnterpriseId);
        // An unknown candidate enterprise id yields the shared empty list instead of an error.
        if (model == null) {
            return Collections.EMPTY_LIST;
        }
        return CollectionUtilities.finalList(model.getTableModel().getUnfilteredWorklistOrders());
    }

    /**
     * Collects the exact patient's unfiltered orders first, then each relevant candidate model's
     * orders in the order the model returns them, including rows hidden by filters.
     */
    public List getAllOrdersOfRelevantPatients() {
        final List allOrders = new ArrayList();
        allOrders.addAll(getUnfilteredExactPatientOrders());
        final List<PatientOrderInnerTableModel> models = ((MultiPatientOrderTableModel) getModel()).getRelevantCandidateModels();
        for (final PatientOrderInnerTableModel model : models) {
            allOrders.addAll(model.getTableModel().getUnfilteredWorklistOrders());
        }
        return CollectionUtilities.finalList(allOrders);
    }

    /**
     * Unlike the unfiltered getters, this one reads rows through getRowCount and getRow for every
     * model from getAllModels, and it returns a modifiable list.
     */
    public List<WorklistOrder> getAllVisibleWorklistOrders() {
        final List allWorklistOrders = new ArrayList();
        final List<PatientOrderInnerTableModel> models = ((MultiPatientOrderTableModel) getModel()).getAllModels();
        for (final PatientOrderInnerTableModel model : models) {
            for (int i = 0; i < model.getTableModel().getRowCount(); i++) {
                allWorklistOrders.add(model.getTableModel().getRow(i));
            }
        }
        return allWorklistOrders;
    }

    /**
     * The order selected in any of the tables, or null.
     */
    @Override
    public WorklistOrder getSelectedRow() {
        return (WorklistOrder) super.getSelectedRow();
    }

    /**
     * Shown while the patient's orders are fetched.
     */
    public void displayRetievingMessage() {
        displayMessage("Retrieving the patient's orders...");
    }

    /**
     * Shown when the patient's orders could not be fetched.
     */
    public void displayErrorMessage() {
        displayMessage("Unable to retrieve the patient's orders.");
    }

    @Override
    public void clear() {
        // Listeners are removed before super.clear so the discarded tables stop reacting to
        // relevant-prior changes.
        for (final PatientOrderTable table : (List<PatientOrderTable>) getAllTables()) {
            table.removeRelevantPriorManagerListener();
        }
        // Every header editor in the shared table structure has its filter values reset, so a new
        // patient does not inherit the previous filter.
        for (final Object headerRenderer : ((PatientOrderTableStructure) ((MultiPatientOrderTableModel) getModel()).getTableStructure())
                .getFilters().getFilterHeaderEditorRendererMap().keySet()) {
            ((FilterHeaderEditor) headerRenderer).resetFilterValues();
        }
        super.clear();
    }

    public void requestTableFocusForRow(final WorklistOrder inOrder) {
        // getTableForRow can return null when no inner table holds the order; then focus is left
        // unchanged.
        final PatientOrderTable table = (PatientOrderTable) getTableForRow(inOrder);
        if (table != null) {
            table.requestFocus();
        }
    }

    /**
     * Filter values come from the one table whose header changed, but they are applied to every
     * inner model, because all tables share one table structure.
     */
    protected void applyFilterValues(final PatientOrderTable inTable) {
        if (inTable == null) {
            return;
        }

        final Set filterValues = inTable.getColumnFilterValues();
        DebugManager.getDefault().printTrace("Refreshing Patient Order table content with query: ");
        DebugManager.getDefault().printTrace("  ->" + filterValues);

        final List<PatientOrderInnerTableModel> models = ((MultiPatientOrderTableModel) getModel()).getAllModels();
        for (final PatientOrderInnerTableModel model : models) {
            // Column filters run first and the relevant-prior filter runs on their output, so an
            // order must pass both to stay visible.
            final List newVisible = filterPatientOrder(model.getTableModel(), filterValues);
            final List newVisibleAndRelevant = filterByRelevantPriors(inTable.getColumnFilterValue(PatientOrderTableStructure.PatientOrderColumn.RELEVANT_PRIOR),
                    newVisible);
            model.getTableModel().setFilteredOrders(newVisibleAndRelevant);
        }
        // Runs after every model has its new filtered list, so component visibility reflects the
        // final contents.
        adjustInnerTableComponentVisibility();
    }

    protected MultiTableSeparator createTableSeparator(final PatientOrderInnerTableModel inModel) {
        return new PatientOrderTableSeparator(inModel.getSeparatorModel());
    }

    protected PatientOrderTable createMasterTable(final PatientOrderInnerTableModel inModel) {
        // The master table gets the preferences and isEditing as its last argument; slave tables
        // below get null preferences and false.
        final PatientOrderTable masterTable = new PatientOrderTable(inModel.getTableModel(), getPreferences(), isEditing(),
                (PatientOrderTableStructure) ((MultiPatientOrderTableModel) getModel()).getTableStructure(), isEditing());
        setupSelectionListener(masterTable);
        return masterTable;
    }

    protected PatientOrderTable createSlaveTable(final PatientOrderInnerTableModel inModel) {
        final PatientOrderTable candidateTable = new PatientOrderTable(inModel.getTableModel(), null, isEditing(),
                (PatientOrderTableStructure) ((MultiPatientOrderTableModel) getModel()).getTableStructure(), false);

        setupSelectionListener(candidateTable);
        return candidateTable;
    }

    @Override
    protected PatientOrderInnerTableModel getMasterInnerTableModel() {
        return ((MultiPatientOrderTableModel) getModel()).getExactPatientModel();
    }

    @Override
    protected List getSlaveInnerTableModels() {
        // Returns a new list so the base class cannot change the model's candidate list.
        return new ArrayList(((MultiPatientOrderTableModel) getModel()).getCandidateModels());
    }

    private void setupSelectionListener(final PatientOrderTable inPrimarTable) {
        inPrimarTable.setPatientOrderTableListener(new PatientOrderTableListener() {
            @Override
            public void patientOrderSelected(final WorklistOrder inCoreOrder) {
                ((MultiPatientOrderTableModel) getModel()).setIsRelevant(WorklistOrderUtils.extractOrderId(inCoreOrder), true);
                mPreviewPanelListener.patientOrderSelected(inCoreOrder);
            }

            @Override
            public void relevantCheckboxToggled(final WorklistOrder inCoreOrder) {
                ((MultiPatientOrderTableModel) getModel()).toggleRelevantPriorSelection(inCoreOrder);
            }
        });
    }

    /**
     * A null filter or a null or empty value list returns the input unchanged. Otherwise each
     * Boolean value keeps the orders whose relevance equals it. Example: with [true], only orders
     * for which isRelevant returns TRUE are kept, and a null relevance never matches. With [true,
     * false], the result lists the matches for true, then the matches for false.
     */
    private List filterByRelevantPriors(final ColumnFilterDefinition<Boolean> inRelevantPriorFilter, final List inOrders) {
        if (inRelevantPriorFilter == null) {
            return inOrders;
        }

        final List<Boolean> filter = inRelevantPriorFilter.getFilterValues();
        if (filter == null || filter.isEmpty()) {
            return inOrders;
        }

        final List filteredOrders = new ArrayList();
        final RelevantPriorManager relevantPriorManager = ((MultiPatientOrderTableModel) getModel()).getActiveRelevantPriorManager();
        for (final Object element : filter) {
            if (!(element instanceof Boolean)) {
                // Any non-Boolean filter value aborts the whole filter pass with an exception.
                throw new IllegalArgumentException("RELEVANT filter value requires Boolean value, not " + element + " of class " + element.getClass());
            }
            final Boolean relevantFilter = (Boolean) element;
            for (final Object inOrder : inOrders) {
                final WorklistOrder order = (WorklistOrder) inOrder;
                final Boolean relevance = relevantPriorManager.isRelevant(WorklistOrderUtils.extractOrderId(order));
                if (relevantFilter.equals(relevance)) {
                    filteredOrders.add(order);
                }
            }
        }
        return filteredOrders;
    }

    private List filterPatientOrder(final PatientOrderTableModel inModel, final Set inColumnFilterValues) {
        // Copies the unfiltered orders; an empty list returns a fresh empty list without building
        // a match expression.
        final Collection unfilteredOrders = new ArrayList(inModel.getUnfilteredWorklistOrders());
        if (unfilteredOrders.isEmpty()) {
            //there is nothing to filter:
            return new ArrayList(unfilteredOrders);
        }

        return WorklistSearchUtilities.filterOrders(unfilteredOrders,
                new PatientOrderFilterMatchExpressionBuilder().buildMatch(inColumnFilterValues, createMatchConverterLookup((WorklistOrder) unfilteredOrders.iterator().next())));

    }

    /**
     * Supports the remote image count property, returns null for order status and username, and
     * looks up the study-date property name from the given order's site configuration on every
     * call.
     */
    private static MatchConverterLookup createMatchConverterLookup(final WorklistOrder inOrder) {
        return new MatchConverterLookup() {
            @Override
            public boolean isOrderRemoteImageCountPropertySupported() {
                return true;
            }

            @Override
            public String getOrderStatus(final String inOrderStatusFilterValue) {
                return null;
            }

            @Override
            public String getStudyDatePropertyName() {
                return WorklistDataServiceRegistry.lookupSiteConfiguration(inOrder).getStudyDateSource().getDateProperty().getName();
            }

            @Override
            public String getUsername() {
                return null;
            }
        };
    }

    // The overrides below route the untyped base-class callbacks to the typed methods above.
    @Override
    protected void applyFilterValues(final GenericTable inTable) {
        applyFilterValues((PatientOrderTable) inTable);
    }

    @Override
    protected GenericTable createSlaveTable(final InnerTableModel inModel) {
        return createSlaveTable((PatientOrderInnerTableModel) inModel);
    }

    @Override
    protected GenericTable createMasterTable(final InnerTableModel inModel) {
        return createMasterTable((PatientOrderInnerTableModel) inModel);
    }

    @Override
    protected MultiTableSeparator createTableSeparator(final InnerTableModel inModel) {
        return createTableSeparator((PatientOrderInnerTableModel) inModel);
    }
}
