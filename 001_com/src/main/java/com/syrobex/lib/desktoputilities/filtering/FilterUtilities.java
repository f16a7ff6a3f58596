/*
 * Static helpers for managing saved table filters: a validator for new filter names, a delete
 * action that asks for confirmation first, and a rename flow built on a modal input dialog.
 * renameFilter opens a RenameDialog that is pre-filled with the current name and checked by the
 * caller's validator. The model is changed only after the dialog returns a non-blank name. The two
 * name constants hold the display names of the built-in filters.
 */
package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Dialog.ValueValidator;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class FilterUtilities {

    public static final String RESERVED_FILTER_NAME = "Reserved for me";
    public static final String LONG_TERM_PARKED_FILTER_NAME = "My drafts";

    /**
     * Checks run in order on the trimmed name and the first failure wins: blank, then too long as
     * a preference key suffix, then already used in filterModel. A null result means the name is
     * accepted. For example, "  Mine  " is checked as "Mine", and fails only if a filter with that
     * name already exists.
     */
    public static ValueValidator createFilterNameValidator(final FilterManager filterModel) {
        return new ValueValidator() {
            public String validateValue(String filterName) {
                String trimmed = filterName.trim();
                if (StringCheck.isStringBlank(trimmed)) {
                    return "Name cannot be blank";
                }
                else if (!TableFilterPreferenceUtils.isValidFilterKeySuffix(trimmed)) {
                    return "Name too long";
                }
                else if (FilterManagerNameGenerator.filterNameExists(filterModel, trimmed)) {
                    return "Name already exists";
                }
                return null;
            }
        };
    }

    /**
     * Only an explicit Yes goes on to remove the filter; any other result from the dialog cancels
     * the deletion.
     */
    public static void deleteFilter(TableFilterDefinition matchFilter, FilterManager model, Component parent) {
        int confirmResult = MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.getWindowAncestor(parent),
                "Are you sure you want to delete the filter " + matchFilter.getName() + "?",
                "Deletion Confirmation", JOptionPane.YES_NO_OPTION);
        if (confirmResult != JOptionPane.YES_OPTION) {
            return;
        }

        // The trace is written before removeFilter runs, so it is logged even if the removal
        // itself fails.
        DebugManager.getDefault().printTrace("Filter [" + matchFilter.getName() + "]" + " has been deleted.");

        model.removeFilter(matchFilter);
    }

    /**
     * Returns null when the dialog gives back a blank or null name, and the model is then left as
     * it is. Otherwise it returns whatever model.renameFilter produces for the trimmed name. The
     * log line shows the name untrimmed.
     */
    public static TableFilterDefinition renameFilter(TableFilterDefinition filter, FilterManager model,
            ValueValidator validator, Component parent) {
        TableFilterDefinition renamedFilter = null;

        // The dialog is modal, so askValue waits for the user. The validator keeps the rename
        // button from accepting a name it rejects.
        ValidatingInputDialog textField = RenameDialog.create(validator, filter, parent);
        textField.setLocationRelativeTo(null);
        textField.pack();
        String name = textField.askValue();
        if (!StringCheck.isStringBlank(name)) {
            DebugManager.getDefault().printTrace("Renamed filter [" + filter.getName() + "]" + " to [" + name + "].");
            renamedFilter = model.renameFilter(filter, name.trim());
        }
        return renamedFilter;
    }

    /**
     * A modal input dialog titled "Rename filter" that starts with the filter's current name and
     * shows a warning icon.
     */
    static class RenameDialog extends ValidatingInputDialog {
        private static final ImageIcon ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");

        private static final String BUTTON_NAME = "Rename";
        private static final String TEXT = "Enter new filter name: ";
        private static final String TITLE = "Rename filter";

        /**
         * First tries parent itself as the owner, then its window ancestor. If neither is a Frame
         * or a Dialog, for example a component not yet added to any window, it throws
         * IllegalArgumentException.
         */
        public static ValidatingInputDialog create(ValueValidator validator, TableFilterDefinition matchFilter,
                Component parent) {
            ValidatingInputDialog dialog = createRenameDialogInternal(validator, matchFilter, parent);
            if (dialog == null) {
                Window window = SwingUtilities.getWindowAncestor(parent);
                dialog = createRenameDialogInternal(validator, matchFilter, window);
            }
            if (dialog == null) {
                throw new IllegalArgumentException("Need a valid parent to create the rename dialog");
            }
            return dialog;
        }

        /**
         * Returns null for any parent that is neither a Frame nor a Dialog, including null, so
         * that create can fall back to the window ancestor.
         */
        private static ValidatingInputDialog createRenameDialogInternal(ValueValidator validator,
                TableFilterDefinition matchFilter, Component parent) {
            ValidatingInputDialog dialog = null;
            if (parent instanceof Frame) {
                dialog = new RenameDialog((Frame) parent, matchFilter, validator);
            }
            else if (parent instanceof Dialog) {
                dialog = new RenameDialog((Dialog) parent, matchFilter, validator);
            }
            return dialog;
        }

        private RenameDialog(Frame parent, TableFilterDefinition matchFilter, ValueValidator validator) {
            super(parent, true, TITLE, TEXT, BUTTON_NAME, matchFilter.getName(), ICON, validator);
        }

        private RenameDialog(Dialog parent, TableFilterDefinition matchFilter, ValueValidator validator) {
            super(parent, true, TITLE, TEXT, BUTTON_NAME, matchFilter.getName(), ICON, validator);
        }
    }
}
