package com.syrobex.lib.desktoputilities.workflow;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The dialogs shown when closing with unsaved work.
 */
public final class ClosingConfirmationUtilities {

    private static final String DISCARD_LABEL = "Discard";

    private static final String CANCEL_LABEL = "Cancel";

    private ClosingConfirmationUtilities() {
    }

    /**
     * Asks about each item that is not ready to close, with its own three options. Returns true
     * when the user chose to go back to one, or to stop closing: closing must then stop.
     */
    public static boolean displayNotReadyClosingDialog(List<ClosingMetadata> metadata, Component parent) {
        if (metadata == null) {
            return false;
        }
        for (ClosingMetadata next : metadata) {
            ReadyToCloseCommand command = next.getReadyToCloseCommand();
            if (command == null) {
                continue;
            }
            String[] labels = command.getDialogOptionLabels();
            int choice = MultiMonitorOptionDialog.showOptionDialog(parent, next.getReason(), "Closing",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, labels, labels[0]);
            if (choice == 0) {
                command.close();
            } else if (choice == 1) {
                command.cancelWithAction();
                return true;
            } else {
                command.cancel();
                return true;
            }
        }
        return false;
    }

    public static List<ClosingMetadata> removeNotReadyClosingMetadata(List<ClosingMetadata> metadata) {
        List<ClosingMetadata> ready = new ArrayList<ClosingMetadata>();
        for (ClosingMetadata next : metadata) {
            if (next.isReadyToClose()) {
                ready.add(next);
            }
        }
        return ready;
    }

    /**
     * Asks whether to save or discard the unsaved items, in the words of the providers. Returns
     * false when closing is cancelled; true when there is nothing to ask about.
     */
    public static boolean displayClosingDialog(List<ClosingMetadata> metadata, ClosingConfirmationReasonProvider reasonProvider,
        ClosingConfirmationSaveLabelProvider saveLabelProvider, String title, Component parent, boolean displaySaveAllLabel) {
        List<ClosingMetadata> ready = removeNotReadyClosingMetadata(metadata);
        if (ready.isEmpty()) {
            return true;
        }
        ConfirmationDialogLabels labels = new ConfirmationDialogLabels(saveLabelProvider.getSaveButtonLabel(ready,
            displaySaveAllLabel), DISCARD_LABEL, CANCEL_LABEL);
        return showClosingDialog(ready, title, parent, reasonProvider.buildReasonMessageBlock(ready), labels);
    }

    /**
     * Shows save (when labelled), discard and cancel, with labels renamed by the items, and runs
     * the chosen command of every item. Returns false when cancelled.
     */
    public static boolean showClosingDialog(List<ClosingMetadata> metadata, String title, Component parent, String message,
        ConfirmationDialogLabels labels) {
        String saveLabel = labels.getSaveLabel();
        String discardLabel = labels.getDontSaveLabel();
        String cancelLabel = labels.getCancelLabel();
        for (ClosingMetadata next : metadata) {
            DefaultButtonCloseCommand renamed = next.getButtonLabels();
            if (renamed != null) {
                saveLabel = renamed.getSaveLabel() == null ? saveLabel : renamed.getSaveLabel();
                discardLabel = renamed.getDiscardLabel() == null ? discardLabel : renamed.getDiscardLabel();
                cancelLabel = renamed.getCancelLabel() == null ? cancelLabel : renamed.getCancelLabel();
            }
        }
        String[] options = saveLabel == null ? new String[] {discardLabel, cancelLabel}
            : new String[] {saveLabel, discardLabel, cancelLabel};
        int choice = MultiMonitorOptionDialog.showOptionDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        boolean save = saveLabel != null && choice == 0;
        boolean discard = choice == (saveLabel == null ? 0 : 1);
        for (ClosingMetadata next : metadata) {
            CloseCommand command = next.getCloseCommand();
            if (command == null) {
                continue;
            }
            if (save) {
                command.save();
            } else if (discard) {
                command.discard();
            } else {
                command.cancel();
            }
        }
        return save || discard;
    }
}
