/*
 * Shows template items as a stack of per-category tables, each preceded by a category separator,
 * all driven by one MultiTemplateTableModel. The constructor registers this table as the model's
 * only listener, so each setContent on the model rebuilds the tables through handleModelChanged.
 * There is no master table, and each category table is built as a slave table with no preferences.
 * A selection change re-reads the selected row and hands it to the controller as a preview
 * request, while a double-click on a row runs the action the caller supplied.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerController;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTableModel.MultiTemplateTableModelListener;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import com.google.common.base.Optional;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MultiTemplateTable extends GenericMultiTable<TemplateListTable, MultiTemplateInnerTableModel> {

    private final Action mDoubleClickAction;

    public MultiTemplateTable(MultiTemplateTableModel tableModel, Action doubleClickAction, PreferenceNodeInterface preferences, TemplateManagerController controller) {
        super(tableModel, false, preferences, new DefaultMultiTableFilterHandler());
        // setListener throws IllegalStateException on a second registration, so a given model can
        // back only one MultiTemplateTable.
        tableModel.setListener(createModelListener());

        setSelectionListener(createSelectionListener(createTemplateSelectionAction(controller)));
        mDoubleClickAction = doubleClickAction;
        // mDoubleClickAction is assigned before this first rebuild because createTable hands it to
        // each table it builds.
        handleModelChanged();
    }

    @Override
    protected MultiTemplateInnerTableModel getMasterInnerTableModel() {
        // Returning null means there is no master table; the category tables come from
        // getSlaveInnerTableModels.
        return null;
    }

    @Override
    protected List<MultiTemplateInnerTableModel> getSlaveInnerTableModels() {
        return ((MultiTemplateTableModel) getModel()).getInnerTableModels();
    }

    @Override
    protected MultiTableSeparator createTableSeparator(MultiTemplateInnerTableModel tableModel) {
        return new TemplateCategorySeparator(new TemplateCategorySeparatorModel(tableModel.getTemplateCategory()));
    }

    @Override
    protected TemplateListTable createMasterTable(MultiTemplateInnerTableModel tableModel) {
        return createTable(tableModel, getPreferences());
    }

    @Override
    protected TemplateListTable createSlaveTable(MultiTemplateInnerTableModel tableModel) {
        // Slave tables get null preferences; only createMasterTable passes the node from
        // getPreferences.
        return createTable(tableModel, null);
    }

    @Override
    protected void applyFilterValues(TemplateListTable table) {
        if (table == null) {
            return;
        }
    }

    /**
     * Every table shares the one structure held by the model and the same double-click action.
     */
    private TemplateListTable createTable(MultiTemplateInnerTableModel tableModel, PreferenceNodeInterface preferences) {
        return new TemplateListTable(tableModel.getTableModel(),
                                     (TemplateListTableStructure) ((MultiTemplateTableModel) getModel()).getTableStructure(), preferences,
                                     mDoubleClickAction);
    }

    final void handleModelChanged() {
        rebuildTables();
    }

    private MultiTemplateTableModelListener createModelListener() {
        return new MultiTemplateTableModelListener() {

            @Override
            public void modelChanged() {
                handleModelChanged();
            }
        };
    }

    private Action createTemplateSelectionAction(final TemplateManagerController controller) {
        return new AbstractAction("Preview Template") {

            {
                putValue(Action.ACTION_COMMAND_KEY, "PreviewTemplateAction");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // fromNullable turns a null selected row, as when nothing is selected, into an
                // absent Optional for the controller.
                controller.selectTemplate(Optional.fromNullable(getSelectedRow()));
            }
        };
    }

    private MultiTableSelectionListener<TemplateItem> createSelectionListener(final Action action) {
        return new MultiTableSelectionListener<TemplateItem>() {

            @Override
            public void selectionChanged(TemplateItem item) {
                // The item argument is ignored because the action re-reads the selection through
                // getSelectedRow; the event is null because actionPerformed does not read it.
                action.actionPerformed(null);
            }
        };
    }
}
