/*
 * Shows the cases of a teaching collection in a table whose columns are the case properties used
 * by the case search panel, with buttons to add and remove cases. The add button's dialog is a
 * master-detail window around a case search panel that is given the ids already selected. addModel
 * and removeModel append or delete one row each, and the remove handler deletes the selected rows.
 * getCases reads back every row, so the table model holds the current list of cases.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.MutableDataModelTableModel;

import MelvaVo.ViewerIconLoader;
import MelvaVo.MasterDetailSelectionDialog;
import MelvaVo.TeachingCaseSearchPanel;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.Window;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class CaseListPanel extends AbstractItemListPanel {

    /**
     * Column set shared with TeachingCaseSearchPanel, so this list and the search results show the
     * same properties.
     */
    public static final ModelProperty[] COLUMN_PROPERTIES = TeachingCaseSearchPanel.caseProperties;

    private TeachingFileContext teachingFile;

    public CaseListPanel(
    TeachingFileContext teachingFile,
        List cases,
        AccessLevelEditor  accessLevelEditor) {
        super(COLUMN_PROPERTIES, accessLevelEditor);
        this.teachingFile = teachingFile;
            // Assigned after super returns and before initLayout, this wraps the given cases list
            // in a mutable table model over the inherited properties columns.
            this.tableModel =
                new MutableDataModelTableModel(cases, properties);
        initLayout("Cases in this collection");
    }

    /**
     * Creates the add and remove buttons with 24x24 icons; both send their actions to this panel.
     */
    @Override
    protected void initComponents() {
        addButton =
            new JButton(
                "Add Cases...",
            ViewerIconLoader.loadScaledIcon("associate.png", 24, 24));
        addButton.addActionListener(this);
        actionButton =
            new JButton(
                "Remove Cases",
            ViewerIconLoader.loadScaledIcon("del-collection.png", 24, 24));
        actionButton.addActionListener(this);

        addButton(addButton);
        addButton(actionButton);
    }
        /**
         * Builds the add dialog over a case search panel seeded with the already selected ids,
         * using this panel's root, cast to Window, as its parent.
         */
        @Override
        protected MasterDetailSelectionDialog createData(Set selectedIds) {
            return  MasterDetailSelectionDialog.create(
               (Window)SwingUtilities.getRoot(this), new TeachingCaseSearchPanel(teachingFile, selectedIds),
               "Add Cases",
        ViewerIconLoader.loadIcon("associate.png"),
               "Add Cases");
        }

    /**
     * @return all rows currently in the case table.
     */
    public List getCases() {
        return getTableModel().getAllRows();
    }

        /**
     * @see AbstractItemListPanel#addModel(AbstractDataModel)
     */
    @Override
    protected void addModel(AbstractDataModel dataModel) {
        getTableModel().appendRow(dataModel);
    }

    /**
     * @see AbstractItemListPanel#removeModel(AbstractDataModel)
     */
    @Override
    protected void removeModel(AbstractDataModel dataModel) {
        // Finds the row with indexOf on the model and deletes that row.
        getTableModel().deleteRow(getTableModel().indexOf(dataModel));
    }

    /**
     * @see AbstractItemListPanel#onRemoveClicked()
     */
    @Override
    protected void onRemoveClicked() {
        // work bottom to top to avoid messing up the row numbers while deleting rows.
        int[] selectedRows = table.getSelectedRows();
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            getTableModel().deleteRow(selectedRows[i]);
        }
    }

    /**
     * Casts the table's current model; any other model type would throw ClassCastException.
     */
    private MutableDataModelTableModel getTableModel() {
        return (MutableDataModelTableModel) table.getModel();
    }
}
