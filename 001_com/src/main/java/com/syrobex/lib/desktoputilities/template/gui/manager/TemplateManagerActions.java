/*
 * Builds the Swing actions for the template manager window and keeps their enabled state and
 * labels in step with the current template selection. Each action's click is forwarded to a
 * TemplateManagerController method; only delete first asks the user to confirm in a dialog over
 * the parent frame. The constructor creates every action and then disables the selection-dependent
 * ones, so setTemplateSelected must be called whenever the selection changes. That call re-enables
 * delete, edit, rename and duplicate from the selected item's abilities, while create and close
 * are never touched by the selection logic.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;
import com.syrobex.lib.logging.DebugUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

@SuppressWarnings({ "PMD.AccessorClassGeneration", "serial" })
class TemplateManagerActions {

    private static final String DELETE_TEMPLATE_TITLE = "Delete Template";
    private static final String DELETE_TEMPLATE_MESSAGE =
        "Are you sure you want to delete the template \"{0}\"?";

    private static final String EDIT_LABEL = "Edit...";
    private static final String DELETE_LABEL = "Delete";
    private static final String CLOSE_LABEL = "Close";
    private static final String CREATE_LABEL = "Create Template...";
    private static final String DUPLICATE_LABEL = "Duplicate";
    private static final String COPY_AS_PERSONAL_LABEL = "Copy as Personal";
    private static final String RENAME = "Rename...";

    private final Action mDeleteTemplateAction;
    private final Action mCreateTemplateAction;
    private final Action mCloseAction;
    private final Action mEditTemplateAction;
    private final Action mDuplicateTemplateAction;
    // Kept only so updateDuplicateActionLabel can ask the table model which category the selected
    // item belongs to.
    private final TemplateManagerModel mModel;
    private final Action mRenameTemplateAction;

    TemplateManagerActions(TemplateManagerModel model,
                           TemplateManagerController controller,
                           JFrame parent) {

        mModel = model;
        
        // The actions must exist before the setTemplateSelected call below, which reads them
        // through the getters.
        mCreateTemplateAction = createCreateTemplateAction(controller);
        mEditTemplateAction = createEditTemplateAction(controller);
        mDeleteTemplateAction = createDeleteTemplateAction(controller,
                                                           model,
                                                           parent);
        mDuplicateTemplateAction = createDuplicateTemplateAction(controller);
        mRenameTemplateAction = createRenameTemplateAction(controller);
        mCloseAction = createCloseAction(controller);
        
        // starting off it will be nothing
        setTemplateSelected(Optional.<TemplateItem> absent());
    }

    // Delete, edit and rename follow the item's TemplateItemAbilities flags, while duplicate is
    // enabled for any selected item and only has its label adjusted; an absent item disables all
    // four.
    void setTemplateSelected(Optional<TemplateItem> item) {
        if (item.isPresent()) {
            TemplateItemAbilities templateItemAbilities =
                item.get().getTemplateItemAbilities();
            getDeleteTemplateAction().setEnabled(
                    templateItemAbilities.isDeleteAllowed());
            getEditTemplateAction().setEnabled(
                    templateItemAbilities.isEditAllowed());
            getRenameTemplateAction().setEnabled(
                    templateItemAbilities.isRenameAllowed());
            getDuplicateTemplateAction().setEnabled(true);

            // Runs on every selection, so the duplicate label always reflects the most recently
            // selected item.
            updateDuplicateActionLabel(item.get());
        } else {
            disableTemplateSelectionAwareActions();
        }
    }

    private void disableTemplateSelectionAwareActions() {
        getDeleteTemplateAction().setEnabled(false);
        getEditTemplateAction().setEnabled(false);
        getRenameTemplateAction().setEnabled(false);
        getDuplicateTemplateAction().setEnabled(false);
    }

    // Items the table model places in MY_TEMPLATES get the label "Duplicate"; an item in any other
    // category gets "Copy as Personal", the same text the action starts with.
    private void updateDuplicateActionLabel(TemplateItem item) {
        if (mModel.getMultiTemplateTableModel().getTemplateCategory(item)
                == TemplateCategory.MY_TEMPLATES) {
            getDuplicateTemplateAction().putValue(Action.NAME, DUPLICATE_LABEL);
        } else {
            getDuplicateTemplateAction().putValue(Action.NAME, COPY_AS_PERSONAL_LABEL);
        }
    }

    Action getCreateTemplateAction() {
        return mCreateTemplateAction;
    }

    Action getCloseAction() {
        return mCloseAction;
    }

    Action getDeleteTemplateAction() {
        return mDeleteTemplateAction;
    }

    Action getEditTemplateAction() {
        return mEditTemplateAction;
    }

    Action getDuplicateTemplateAction() {
        return mDuplicateTemplateAction;
    }

    Action getRenameTemplateAction() {
        return mRenameTemplateAction;
    }

    private Action createCreateTemplateAction(final TemplateManagerController controller) {
        return new AbstractAction(CREATE_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.createNewTemplate();
            }
        };
    }

    private Action createCloseAction(final TemplateManagerController controller) {
        return new AbstractAction(CLOSE_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.close();
            }
        };
    }

    // The selection is read when the action fires, not when it is built, so one action instance
    // serves every selected template.
    private static Action createDeleteTemplateAction(final TemplateManagerController controller,
                                                     final TemplateManagerModel model,
                                                     final JFrame parent) {
        return new AbstractAction(DELETE_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {

                TemplateItem templateInTree =
                    model.getSelectedTemplate();
                // With nothing selected the click does nothing: no dialog and no controller call.
                if (templateInTree == null) {
                    return;
                }

                MultiMethodReportTemplate template = templateInTree.getTemplate();

                // MessageFormat puts the name into the {0} placeholder, so a template named "Chest
                // CT" gives: Are you sure you want to delete the template "Chest CT"?. Any return
                // value other than YES_OPTION, including a NO answer, counts as not confirmed.
                boolean deleteConfirmed =
                    MultiMonitorOptionDialog.showConfirmDialog(parent,
                            MessageFormat.format(DELETE_TEMPLATE_MESSAGE, template.getName()),
                            DELETE_TEMPLATE_TITLE,
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;

                if (!deleteConfirmed) {
                    DebugUtilities.printTrace("User decided not to delete "
                                          + "template \"" + template.getName()
                                          + "\"");
                    return;
                }

                // The template fetched above is used only for the message and the trace; the
                // controller is asked to delete the selected template itself.
                controller.deleteSelectedTemplate();

            }
        };
    }

    private static Action createEditTemplateAction(final TemplateManagerController controller) {
        return new AbstractAction(EDIT_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.editSelectedTemplate();
            }
        };
    }

    private static Action createDuplicateTemplateAction(final TemplateManagerController controller) {
        // Starts as "Copy as Personal"; updateDuplicateActionLabel replaces the name each time an
        // item is selected.
        return new AbstractAction(COPY_AS_PERSONAL_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.duplicateSelectedTemplate();

            }
        };
    }

    private static Action createRenameTemplateAction(final TemplateManagerController controller) {
        return new AbstractAction(RENAME) {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.renameSelectedTemplate();
            }
        };
    }
}
