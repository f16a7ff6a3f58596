/*
 * Builds and shows the confirmation asked before closing viewer sessions or exiting. Closing
 * metadata is grouped by ClosingContext, and each group contributes one header line. The flattened
 * items go to ClosingConfirmationUtilities for a save, discard or cancel dialog; when no ready
 * items remain, a plain yes/no dialog is shown instead. Button labels are chosen from localized
 * strings by the kind and number of items, with the action verb appended. An instance holds one
 * session and whether it is the last connection, and confirmClose picks the exit wording or the
 * last-connection wording.
 */
package Viewer.Session;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ViewerInfo;
import MelvaVo.ViewerLocalization;

import StringUtilities.StringJoin;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ConfirmationDialogLabels;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Confirmation dialogs shown when closing sessions.
 */
public class SessionDialogs {

    /**
     * These localized labels are resolved once, when the class is initialized.
     */
    private static final String closeActionVerb = ViewerLocalization.getLocalizedString("SessionCloser.Close.Dialog.ActionVerb");
    private static final String closeTitle = ViewerLocalization.getLocalizedString("SessionCloser.Close.Dialog.Title");
    private static final String closeMessage = ViewerLocalization.getLocalizedString("SessionCloser.Close.Dialog.Message");

    private static final String exitActionVerb = ViewerLocalization.getLocalizedString("SessionCloser.Exit.Dialog.ActionVerb");
    private static final String exitTitle = ViewerLocalization.getLocalizedString("SessionCloser.Exit.Dialog.Title");
    private static final String exitMessage = ViewerLocalization.getLocalizedString("SessionCloser.Exit.Dialog.Message");

    private static final String cancelLabel = ViewerLocalization.getLocalizedString("SessionCloser.Cancel.Button.Label");

    private static final String discardAction = ViewerLocalization.getLocalizedString("SessionCloser.Discard.Dialog.Action");    
    private static final String discardAllAction = ViewerLocalization.getLocalizedString("SessionCloser.Discard.DiscardAll.Dialog.Action");    

    private static final String saveAction = ViewerLocalization.getLocalizedString("SessionCloser.Save.Dialog.Action");    
    private static final String saveAllAction = ViewerLocalization.getLocalizedString("SessionCloser.SaveAll.Dialog.Action");

    private static final String sendReportAction = ViewerLocalization.getLocalizedString("SessionCloser.SendReport.Dialog.Action");    
    private static final String sendAllReportsAction = ViewerLocalization.getLocalizedString("SessionCloser.SendAllReports.Dialog.Action");

    private static final String markAsDictatedAction = ViewerLocalization.getLocalizedString("SessionCloser.MarkAsDictated.Dialog.Action");    
    private static final String markAllAsDictatedAction = ViewerLocalization.getLocalizedString("SessionCloser.MarkAllAsDictacted.Dialog.Action");    

    private static final String signAction = ViewerLocalization.getLocalizedString("SessionCloser.Sign.Dialog.Action");    
    private static final String signAllAction = ViewerLocalization.getLocalizedString("SessionCloser.SignAll.Dialog.Action");

    /**
     * Padded with spaces on both sides, so that concatenation gives "label connector verb" with
     * single spaces.
     */
    private static final String andConnector = " " + ViewerLocalization.getLocalizedString("SessionCloser.And.Dialog.ConnectorLabel") + " ";

    private static final String emptyString = "";

    private final ViewerSession session;
    /**
     * Read only by confirmClose. When it is false and the caller is not quitting, closing proceeds
     * with no dialog.
     */
    private final boolean lastConnection;

    SessionDialogs(ViewerSession session, boolean lastConnection) {
        this.session = session;
        this.lastConnection = lastConnection;
    }

    /**
     * Always passes saveDefault as true, so a save label is computed. The items come from the
     * session's collectAllItems, and the dialog is owned by the session's primary frame.
     */
    private static boolean confirmClosing(ViewerSession session, String closingMessage, String message, String title, String actionVerb, boolean saveOption) {
        return showClosingDialog(session.getPrimaryFrame(), session.collectAllItems(), closingMessage, message, title, actionVerb, saveOption, true);
    }

    public static boolean showClosingDialog(Window owner, List<ClosingMetadata> closingMetadata, final String closingMessage, final String message, String title, String actionVerb, boolean saveOption, boolean saveDefault) {
        final List<String> headerMessages = new ArrayList<String>();
        final Map<ClosingContext, List<ClosingMetadata>> metadataByContext = new HashMap<ClosingContext, List<ClosingMetadata>>();
        // Merging first means that items of the same context form a single header line with their
        // combined count.
        OrderConfirmationUtilities.mergeClosingMetadata(metadataByContext, closingMetadata);
        final List<ClosingMetadata> metadata = buildClosingMessages(headerMessages, metadataByContext);

        return showClosingDialogWithMessages(owner, metadata, headerMessages, closingMessage, message, title, actionVerb, saveOption, saveDefault);
    }

    private static boolean showClosingDialogWithMessages(Window owner, List<ClosingMetadata> closingMetadata, List<String> headerMessages, String closingMessage, final String message, String title, String actionVerb, boolean hasSaveChoice, boolean saveDefault) {
        // Header lines exist only when there is metadata, since each context adds one. With no
        // metadata and no save choice there is nothing to ask, so closing proceeds. With a save
        // choice, the method goes on and may end in the yes/no dialog.
        if (headerMessages.isEmpty() && !hasSaveChoice) {
            return true;
        }

        if (closingMessage != null) {
            // The closing message is placed ahead of the per-context lines.
            headerMessages.add(0, closingMessage);
        }

        // Add newline to separate metadata messages from footer message.
        if (!headerMessages.isEmpty()) {
            headerMessages.add("\n");
        }

        return showConfirmation(title, message, owner, closingMetadata, headerMessages, actionVerb, saveDefault);
    }

    /**
     * Unlike showClosingDialog, this merges the items of every given session, and the dialog's
     * owner is the keyboard focus manager's active window, which can be null.
     */
    public static boolean confirmCloseSessions(List<ViewerSession> sessions, String closingMessage, String message, String title, String actionVerb, boolean saveOption) {
        final List<String> headerMessages = new ArrayList<String>();
        final List<ClosingMetadata> metadata = buildClosingMessages(headerMessages, mergeMetadata(sessions));
        final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        return showClosingDialogWithMessages(focusManager.getActiveWindow(), metadata, headerMessages, closingMessage, message, title, actionVerb, saveOption, true);
    }

    private static boolean showConfirmation(String title, String message, Component component, List<ClosingMetadata> metadata, List<String> headerMessages, String actionVerb, boolean saveDefault) {
        // If the not-ready dialog reports true, closing is refused. Otherwise the items that are
        // not ready are dropped before any counting.
        if (ClosingConfirmationUtilities.displayNotReadyClosingDialog(metadata, component)) {
            return false;
        }
        metadata = ClosingConfirmationUtilities.removeNotReadyClosingMetadata(metadata);
        if (!metadata.isEmpty()) {
            // plural counts every remaining item across all contexts, not the number of contexts.
            boolean plural = metadata.size() > 1;
            String saveButtonLabel = null;
            // When saveDefault is false, saveButtonLabel stays null and is passed to
            // ConfirmationDialogLabels as null.
            if (saveDefault) {
                ClosingContext signableContext = ClosingContext.THIRD_PARTY_DICTATION;
                int signableDataConnectors = 0;
                int isDataConnectors = 0;
                // Counts the items in signable dictation contexts and in the TRANSCRIPTION
                // context. signableContext ends up as the context of the last signable item, and
                // that context alone decides the kind of label.
                for (ClosingMetadata next : metadata) {
                    if (OrderConfirmationUtilities.isSignableThirdPartyDictationSystem(next.getContext())) {
                        signableDataConnectors++;
                        signableContext = next.getContext();
                    }
                    if (next.getContext() == ClosingContext.TRANSCRIPTION) {
                        isDataConnectors++;
                    }
                }
                // Signable dictation labels take precedence over transcription labels, which take
                // precedence over generic save labels. Example: one bidirectional item plus three
                // transcription items gives the singular sign label, because
                // signableDataConnectors is 1. A signable context that is neither bidirectional
                // nor unidirectional leaves the save label null.
                if (signableDataConnectors > 0) {
                    if (signableContext == ClosingContext.BIDIRECTIONAL_POWERSCRIBE || signableContext == ClosingContext.BIDIRECTIONAL_RADWHERE) {
                        // Use singular label unless we have two or more connectors.
                        saveButtonLabel = (signableDataConnectors > 1 ? signAllAction : signAction);
                        saveButtonLabel += actionVerb != null ? (andConnector + actionVerb) : emptyString;
                    } else if (signableContext == ClosingContext.UNIDIRECTIONAL_POWERSCRIBE || signableContext == ClosingContext.UNIDIRECTIONAL_RADWHERE) {
                        // Use singular label unless we have two or more connectors.
                        saveButtonLabel = (signableDataConnectors > 1 ? markAllAsDictatedAction : markAsDictatedAction);
                        saveButtonLabel += actionVerb != null ? (andConnector + actionVerb) : emptyString;
                    }
                } else if (isDataConnectors > 0) {
                    // Use singular label unless we have two or more connectors.
                    saveButtonLabel = (isDataConnectors > 1 ? sendAllReportsAction : sendReportAction);
                    saveButtonLabel += actionVerb != null ? (andConnector + actionVerb) : emptyString;
                } else {
                    saveButtonLabel = (plural ? saveAllAction : saveAction);
                    saveButtonLabel += actionVerb != null ? (andConnector + actionVerb) : emptyString;
                }
            }
            // The discard label depends only on plural. Example: two items in different contexts
            // give the discard-all label, followed by the connector and the verb.
            String dontSaveButtonLabel = (plural ? discardAllAction : discardAction);
            dontSaveButtonLabel += actionVerb != null ? (andConnector + actionVerb) : emptyString;
            ConfirmationDialogLabels confirmationLabels = new ConfirmationDialogLabels(saveButtonLabel, dontSaveButtonLabel, cancelLabel);

            return ClosingConfirmationUtilities.showClosingDialog(metadata, title, component, StringJoin.listJoin(headerMessages, "\n"), confirmationLabels);
        } else {
            // With no ready items left, the plain message is appended below the headers, and only
            // a Yes answer confirms closing.
            headerMessages.add(message);
            return MultiMonitorOptionDialog.showConfirmDialog(
                    component,
                    StringJoin.listJoin(headerMessages, "\n"),
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
        }
    }

    /**
     * Adds one header line per context, carrying that context's item count, and flattens all items
     * in HashMap key order, so the order of lines is not fixed.
     */
    private static List<ClosingMetadata> buildClosingMessages(final List<String> headerMessages, final Map<ClosingContext, List<ClosingMetadata>> metadataByContext) {
        final List<ClosingMetadata> metadata = new ArrayList<ClosingMetadata>();
        for (ClosingContext context : metadataByContext.keySet()) {
            List<ClosingMetadata> contextMetadata = metadataByContext.get(context);
            headerMessages.add(OrderConfirmationUtilities.createClosingMessage(context, contextMetadata.size()));
            metadata.addAll(contextMetadata);
        }
        return metadata;
    }

    /**
     * Items of the same context from different sessions end up in one list, which yields a single
     * combined count.
     */
    private static Map<ClosingContext, List<ClosingMetadata>> mergeMetadata(List<ViewerSession> sessions) {
        final Map<ClosingContext, List<ClosingMetadata>> metadataByContext = new HashMap<ClosingContext, List<ClosingMetadata>>();
        for (ViewerSession session : sessions) {
            OrderConfirmationUtilities.mergeClosingMetadata(metadataByContext, session.collectAllItems());
        }
        return metadataByContext;
    }

    /**
     * Quitting always asks the exit question with a save option. Otherwise only the last
     * connection asks; its message names the display name (or the application name when that is
     * null) and the username, and it offers save only when hasSaveChoice is false. Any other close
     * returns true without showing a dialog.
     */
    public boolean confirmClose(boolean hasSaveChoice, boolean isQuit) {
        if (isQuit) {
            return confirmClosing(session, null, exitMessage, exitTitle, exitActionVerb, true);
        } else if (lastConnection) {
            String closingMessage = MessageFormat.format(
                ViewerLocalization.getLocalizedString("SessionCloser.ClosingLastConnection.Dialog.Message"),
                    session.getDisplayName() == null ? ViewerInfo.getAppName() : session.getDisplayName(),
                    session.getUsername());
            return confirmClosing(session, closingMessage, closeMessage, closeTitle, closeActionVerb, !hasSaveChoice);
        }
        return true;
    }
}
