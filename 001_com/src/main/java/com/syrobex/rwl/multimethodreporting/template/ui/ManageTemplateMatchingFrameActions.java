/*
 * Builds the Swing actions for the template-matching management screen. Each static factory
 * returns an AbstractAction whose label is fixed when it is created and whose actionPerformed
 * forwards to a ManageTemplateTable, ManageTemplateMatchingScreen or TemplatePersister captured at
 * creation. The actions hold no state beyond these captured objects. The edit action links the
 * table's selection, an editor and the table's underlying model.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTable;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;

public class ManageTemplateMatchingFrameActions {

    /**
     * These scope strings are both action labels and combo box items, so the reset action can
     * select the combo item that matches the all-templates filter action's label.
     */
    private static final String ALL_TEMPLATES_SCOPE = "All Templates";
    private static final String MY_TEMPLATES_SCOPE = "My Templates";
    private static final String INACTIVE = "Inactive";
    private static final String ACTIVE = "Active";

    public static Action createSelectAllAction(final ManageTemplateTable table) {
        return new AbstractAction("Select All") {
            @Override
            public void actionPerformed(ActionEvent event) {
                table.selectAll();
            }
        };
    }

    public static Action createResetFiltersAction(final ManageTemplateTable table, final JComboBox scopeComboBox) {
        return new AbstractAction("Reset Filters") {
            @Override
            public void actionPerformed(ActionEvent event) {
                table.clearFilters();
                // The table filters are cleared first, then the combo box is set to the
                // all-templates scope so it shows the scope now in effect. JComboBox changes the
                // selection only if an equal item is already in its list.
                scopeComboBox.setSelectedItem(ALL_TEMPLATES_SCOPE);
            }
        };
    }

    public static Action createFilterMyTemplatesAction(final ManageTemplateTable table) {
        return new AbstractAction(MY_TEMPLATES_SCOPE) {
            @Override
            public void actionPerformed(ActionEvent event) {
                table.filterMyTemplates();
            }
        };
    }

    public static Action createFilterPublicTemplatesAction(final ManageTemplateTable table,
                                                           final MmrUiConfiguration mmrUiConfiguration) {
        // The label is read from the configuration once, when the action is built. For example, a
        // public scope label of "Shared" gives "Shared Templates", and later configuration changes
        // do not rename the action.
        return new AbstractAction(mmrUiConfiguration.getPublicScopeLabel() + " Templates") {
            @Override
            public void actionPerformed(ActionEvent event) {
                table.filterPublicTemplates();
            }
        };
    }

    public static Action createFilterAllTemplatesAction(final ManageTemplateTable table) {
        return new AbstractAction(ALL_TEMPLATES_SCOPE) {
            @Override
            public void actionPerformed(ActionEvent event) {
                table.filterAllTemplates();
            }
        };
    }

    public static Action createChangeActiveForMany(final ManageTemplateTable table, final boolean active) {

        // true gives "Mark as Active" and false gives "Mark as Inactive". The same flag is passed
        // on to the table when the action fires.
        String name = "Mark as " + (active ? ACTIVE : INACTIVE);

        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent event) {
                table.changeActiveForMany(active);
            }
        };
    }

    public static Action createChangeActiveEmptyAction() {

        String name = "Mark All As...";

        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent event) {
            }
        };
    }

    public static Action createEditMatchAction(final ManageTemplateMatchingScreen screen,
                                                      final ManageTemplateTable table) {
        return new AbstractAction("Edit Selected Row") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Template names are collected in selection order and passed to the editor with
                // the public-template flag. The selected rows themselves are passed separately
                // through show.
                List<ManageTemplateRow> selectedItems = table.getSelectedItems();
                List<String> templateNames = new ArrayList<String>();

                for (ManageTemplateRow selected : selectedItems) {
                    templateNames.add(selected.getTemplateName());
                }

                ManageTemplateMatchingMatchEditor editor = new ManageTemplateMatchingMatchEditor(screen.getDialog(),
                    templateNames, table.hasSelectedPublicTemplates());

                // Each row that show returns is reported to the table's inner model through
                // rowChanged. If the returned list is empty, the model is not touched.
                List<ManageTemplateRow> list = editor.show(selectedItems);

                for (ManageTemplateRow matchList : list) {
                    ((ManageTemplateModel) ((ManageTemplateTableModel) table.getModel()).getModel()).
                        rowChanged(matchList);
                }
            }
        };
    }

    public static Action createDiscardAction(final ManageTemplateMatchingScreen screen) {
        return new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Closes the screen without calling the persister, so unsaved row changes are not
                // written.
                screen.close();
            }
        };
    }

    public static Action createSaveAction(final ManageTemplateMatchingScreen screen,
                                                 final ManageTemplateModel e50Model,
                                                 final CallListener callListener,
                                                 final TemplatePersister templatePersist) {
        return new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent event) {
                // All rows in the model are handed to the persister, not only the selected ones,
                // and the call listener receives the outcome. The saving progress panel is enabled
                // on the glass pane after this call returns, and the screen is not closed here.
                templatePersist.saveTemplateAssociations(e50Model.getTemplateRows(), callListener);
                screen.setGlassPaneEnabled(screen.getSavingProgressPanel().getProgressPanel(), true);
            }
        };
    }
}
