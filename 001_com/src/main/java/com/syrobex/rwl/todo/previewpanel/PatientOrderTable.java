/*
 * Shows a patient's worklist orders in a single-selection Swing table built on GenericTable, with
 * a multi-column sort pipeline and an always-visible relevant prior column. The table listens to
 * its model's relevant prior manager. On a status change it fires a
 * RelevancyChangedTableModelEvent, which shouldSortOnChange exempts from re-sorting, and then
 * restores the selected order. When built editable, a double-click and the V key both run one
 * action that reports the selected order to the PatientOrderTableListener.
 * removeRelevantPriorManagerListener detaches the listener the constructor registers.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericAndLegacyPreferenceSupport;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;

import org.jdesktop.swingx.decorator.Filter;

public class PatientOrderTable extends GenericTable<WorklistOrder, GenericTableColumn> {

    /**
     * Shared by the double-click handler and the keyboard binding.
     */
    final Action mPatientOrderTableAction;
    /**
     * Holds a single listener; setting a new one replaces the old. It may be null, and firing is
     * then skipped.
     */
    private PatientOrderTableListener mPatientOrderTableListener;
    private final RelevantPriorManagerListener mRelevantPriorModelListener;

    public PatientOrderTable(PatientOrderTableModel model,
            PreferenceNodeInterface preferenceNode,
            boolean filtered,
            PatientOrderTableStructure structure,
            boolean hideColumnsSupport) {
        super(model, structure, preferenceNode, "Prior Reports Table",
                PatientOrderTableStructure.PatientOrderColumn.class);
        // The filter header is installed only when column hiding is supported.
        if (hideColumnsSupport) {
            setFilterHeader(structure.getFilters().getFilterHeaderEditorRendererMap());
        }
        mPatientOrderTableAction = createPatientOrderTableAction();
        mRelevantPriorModelListener = createRelevantPriorManagerListener();
        ((PatientOrderTableModel) getModel()).getRelevantPriorManager().addListener(mRelevantPriorModelListener);
        // Editability follows the filtered flag, and only an editable table gets the double-click
        // and key bindings.
        setEditable(filtered);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setMultiColumnSort();
        showColumnsByDefault();
        if (isEditable()) {
            setupMouseListeners();
            setupAccelerators();
        }
    }

    public void removeRelevantPriorManagerListener() {
        ((PatientOrderTableModel) getModel()).getRelevantPriorManager().removeListener(mRelevantPriorModelListener);
    }

    /**
     * Must run on the event dispatch thread, which ensureEventDispatcherThread checks. It
     * remembers the selected order before firing the table change and reselects it afterwards,
     * matching rows by accession number through areMatching, so the selection survives the
     * refresh.
     */
    private RelevantPriorManagerListener createRelevantPriorManagerListener() {
        return new RelevantPriorManagerListener() {
            @Override
            public void orderStatusChanged() {
                EventQueueUtilities.ensureEventDispatcherThread();
                final WorklistOrder selectedWorklistOrder = getSelectedItem();
                final TableModelEvent event = new RelevancyChangedTableModelEvent(getModel());
                ((PatientOrderTableModel) getModel()).fireTableChanged(event);
                if (selectedWorklistOrder != null) {
                    setSelectedItem(selectedWorklistOrder);
                }
            }
        };
    }

    /**
     * Binds the action's accelerator in the table's focused input map under its action command
     * key, and maps that key to the action.
     */
    private void setupAccelerators() {
        final String actionCommandKey = (String) mPatientOrderTableAction.getValue(Action.ACTION_COMMAND_KEY);
        getActionMap().put(actionCommandKey, mPatientOrderTableAction);
        getInputMap().put((KeyStroke) mPatientOrderTableAction.getValue(Action.ACCELERATOR_KEY), actionCommandKey);
    }

    public void setPatientOrderTableListener(PatientOrderTableListener listener) {
        mPatientOrderTableListener = listener;
    }

    /**
     * A no-op when no listener is set.
     */
    final void firePatientOrderSelected(WorklistOrder order) {
        if (mPatientOrderTableListener != null) {
            mPatientOrderTableListener.patientOrderSelected(order);
        }
    }

    private void setupMouseListeners() {
        addMouseListener(createDoubleClickListener());
    }

    /**
     * A double-click fires the action only after three checks: a click count of exactly two (a
     * triple click counts three and is ignored), a selected item, and a pointer over an existing
     * row.
     */
    private MouseAdapter createDoubleClickListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() != 2) {
                    return;
                }
                // must be a valid order to select
                if (!isItemSelected()) {
                    return;
                }
                // mouse must be over a row
                if (!rowExistsAt(event.getPoint())) {
                    return;
                }
                fireAction(mPatientOrderTableAction, event);
            }
        };
    }

    /**
     * Rewraps the mouse event as an ActionEvent with the same source and id, using the action's
     * command key as the command.
     */
    static void fireAction(Action action, MouseEvent event) {
        action.actionPerformed(new ActionEvent(event.getSource(), event.getID(),
                (String) action.getValue(Action.ACTION_COMMAND_KEY)));
    }

    /**
     * The accelerator is V with no modifiers, and the action command key is
     * "EnableTabbedThumbnail".
     */
    private Action createPatientOrderTableAction() {
        return ActionBuilder.createAction("Open the corresponding tabbed thumbnail in MelvaVo",
                "EnableTabbedThumbnail", null, null, "Open the corresponding tabbed thumbnail in MelvaVo", null,
                KeyStroke.getKeyStroke(KeyEvent.VK_V, 0),
                buildOpenTabbedThumbnailAction());
    }

    private ActionListener buildOpenTabbedThumbnailAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Reports the currently selected order to the listener, logging it first.
                WorklistOrder order = getSelectedItem();
                DebugManager.getDefault().printTrace("Selecting tab thumbnail associated to order " + order);
                firePatientOrderSelected(order);
            }
        };
    }

    /**
     * Installs a MultiColumnPipeline with no filters and an empty comparator map.
     */
    private void setMultiColumnSort() {
        HashMap comparatorChain = new HashMap();
        MultiColumnPipeline pipeline = new MultiColumnPipeline(new Filter[] {}, comparatorChain);
        setFilters(pipeline);
    }

    /**
     * Relevancy-only changes do not re-sort the rows, so toggling a relevant flag leaves row order
     * as it was; every other model event re-sorts.
     */
    protected boolean shouldSortOnChange(TableModelEvent event) {
        if (event instanceof RelevancyChangedTableModelEvent) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps the height at least 1 pixel, so an empty table never collapses to zero height; a super
     * size of 200x0 becomes 200x1.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        final int minimumVisibleTableHeight = 1;
        if (dim.getHeight() < minimumVisibleTableHeight) {
            dim.setSize(dim.getWidth(), minimumVisibleTableHeight);
        }
        return dim;
    }

    /**
     * Applies the same 1-pixel floor to the minimum size.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        final int minimumVisibleTableHeight = 1;
        if (dim.getHeight() < minimumVisibleTableHeight) {
            dim.setSize(dim.getWidth(), minimumVisibleTableHeight);
        }
        return dim;
    }

    private void showColumnsByDefault() {
        setColumnVisible(PatientOrderTableStructure.PatientOrderColumn.RELEVANT_PRIOR, true);
    }

    /**
     * The relevant prior column cannot be hidden.
     */
    @Override
    protected Set getAlwaysVisibleColumns() {
        return Collections.singleton(PatientOrderTableStructure.PatientOrderColumn.RELEVANT_PRIOR);
    }

    @Override
    protected EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(
            PreferenceNodeInterface A_preferenceNode,
            String A_preferencePrefix) {
        // Preferences are stored through GenericAndLegacyPreferenceSupport under the given node
        // and prefix.
        return new GenericAndLegacyPreferenceSupport(this, A_preferenceNode, A_preferencePrefix);
    }

    @Override
    protected boolean areMatching(WorklistOrder left, WorklistOrder right) {
        return left.getAccessionNumber().equals(right.getAccessionNumber());
    }
}
