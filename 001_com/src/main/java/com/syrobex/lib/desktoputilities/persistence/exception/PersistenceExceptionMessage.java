/*
 * Describes how a persistence failure of one ExceptionType is explained to the user, and shows
 * that explanation in a dialog. A builder fills in reason, retry text, severity and a
 * contact-administrator flag, starting from a generic reason and WARNING severity. The six shared
 * constants are built this way and gathered in DEFAULT_MESSAGES, keyed by type. showMessageToUser
 * fills each text's %s with the task's item name and picks an error or a warning dialog from the
 * severity.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.task.NamedTask;

import java.awt.Component;
import java.util.Map;

public class PersistenceExceptionMessage {
    
    private static final String DEFAULT_INPUT_ITEM_NAME = "item";
    /**
     * Filled with the task's action and item names; for example, action "save" and item "layout"
     * give "Could not save layout."
     */
    private static final String WHAT_COULD_NOT_BE_DONE_PATTERN = "Could not %s %s.";

    /**
     * With no reason set, this keeps the builder's generic reason and shows no retry text.
     */
    public static final PersistenceExceptionMessage UNKNOWN_ERROR_MESSAGE =
        new PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType.UnknownError)
            .setSeverity(Severity.ERROR)
            .showContactPacsAdminMessage()
            .buildMessage();

    public static final PersistenceExceptionMessage GENERAL_SERVICE_MESSAGE =
        new PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType.GeneralServiceError)
            .setSeverity(Severity.ERROR)
            .showContactPacsAdminMessage()
            .buildMessage();

    /**
     * With item "layout" the reason reads "The layout has already been changed on the server".
     */
    public static final PersistenceExceptionMessage REVISION_MISMATCH_MESSAGE =
        new PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType.RevisionMismatchError)
            .setSeverity(Severity.WARNING)
            .setReason("The %s has already been changed on the server")
            .setRetryMessage("Please reload the %s before modifying it")
            .buildMessage();

    public static final PersistenceExceptionMessage DUPLICATE_ITEM_MESSAGE =
        new PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType.DuplicateItem)
            .setSeverity(Severity.WARNING)
            .setReason("There is already a %s with this name")
            .setRetryMessage("Please give your %s a unique name")
            .buildMessage();

    /**
     * The reason names the service after the item, for example "The layout service is temporarily
     * unavailable".
     */
    public static final PersistenceExceptionMessage SERVICE_UNAVAILABLE_MESSAGE =
        new PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType.ServiceUnavaible)
            .setSeverity(Severity.WARNING)
            .setReason("The %s service is temporarily unavailable")
            .setRetryMessage("Please try again")
            .showContactPacsAdminMessage()
            .buildMessage();

    public static final PersistenceExceptionMessage UNKNOWN_OWNER_MESSAGE =
        new PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType.UnknownOwner)
            .setSeverity(Severity.ERROR)
            .setReason("The owner of the %s is not recognized")
            .showContactPacsAdminMessage()
            .buildMessage();

    /**
     * Must stay below the six constants: static fields initialize in order, so above them it would
     * read nulls, which ImmutableMap rejects. ImmutableMap also rejects duplicate keys, so each
     * type may appear only once; UnknownAuthor has no entry.
     */
    public static final Map DEFAULT_MESSAGES = ImmutableMap.builder()
        .put(UNKNOWN_ERROR_MESSAGE.getExceptionType(), UNKNOWN_ERROR_MESSAGE)
        .put(GENERAL_SERVICE_MESSAGE.getExceptionType(), GENERAL_SERVICE_MESSAGE)
        .put(REVISION_MISMATCH_MESSAGE.getExceptionType(), REVISION_MISMATCH_MESSAGE)
        .put(DUPLICATE_ITEM_MESSAGE.getExceptionType(), DUPLICATE_ITEM_MESSAGE)
        .put(SERVICE_UNAVAILABLE_MESSAGE.getExceptionType(), SERVICE_UNAVAILABLE_MESSAGE)
        .put(UNKNOWN_OWNER_MESSAGE.getExceptionType(), UNKNOWN_OWNER_MESSAGE)
        .build();

    private final PersistenceException.ExceptionType mExceptionType;
    private final String mReason;
    private final String mRetryMessage;
    /**
     * Only the WARNING branch passes this flag on to the dialog.
     */
    private final boolean mShowContactPacsAdminMessage;
    private final Severity mSeverity;

    public static enum Severity {
        WARNING,
        ERROR
    };

    /**
     * Package-private, so code outside the package builds instances through
     * PersistenceExceptionMessageBuilder.
     */
    PersistenceExceptionMessage(PersistenceException.ExceptionType exceptionType,
                                String reason,
                                String retryMessage,
                                boolean showContactPacsAdminMessage,
                                Severity severity) {
        mExceptionType = exceptionType;
        mReason = reason;
        mRetryMessage = retryMessage;
        mShowContactPacsAdminMessage = showContactPacsAdminMessage;
        mSeverity = severity;
    }

    public PersistenceException.ExceptionType getExceptionType() {
        return mExceptionType;
    }

    /**
     * The exception goes to the dialog along with the three texts, and the title and parent
     * component pass through unchanged; the "Could not" line uses the item name as given, without
     * the "item" default.
     */
    public void showMessageToUser(NamedTask namedTask,
                                  Exception e,
                                  Component parentComponent,
                                  String title) {
        String whatCouldNotBeDone = generateWhatCouldNotBeDoneMessage(namedTask);
        String reason = formatMessage(mReason, namedTask.getItemName());
        String retryMessage = formatMessage(mRetryMessage, namedTask.getItemName());

        switch (mSeverity) {
            case ERROR:
                DialogUtils.showError(e, whatCouldNotBeDone, reason, retryMessage, title,
                        parentComponent);
                break;
            case WARNING:
                DialogUtils.showWarning(e, whatCouldNotBeDone, reason, retryMessage, title,
                        parentComponent, mShowContactPacsAdminMessage);
                break;
            // Reached only by a Severity constant that has no case above.
            default:
                throw new IllegalArgumentException("Unknown severity : " + mSeverity);
        }
    }

    /**
     * Returns null for a null template, so an unset retry message stays absent; otherwise fills %s
     * with the item name or "item". A template without %s, such as the generic reason, comes back
     * unchanged because String.format ignores extra arguments.
     */
    private static String formatMessage(String reason, String itemName) {
        String nonNullItemName = itemName == null ? DEFAULT_INPUT_ITEM_NAME : itemName;
        return reason == null ? null : String.format(reason, nonNullItemName);
    }

    private static String generateWhatCouldNotBeDoneMessage(NamedTask namedTask) {
        return String.format(WHAT_COULD_NOT_BE_DONE_PATTERN, namedTask.getActionName(),
                namedTask.getItemName());
    }

    /**
     * Each setter changes this builder and returns it for chaining; buildMessage copies the
     * current values, so later setter calls don't affect messages already built.
     */
    static public class PersistenceExceptionMessageBuilder {

        private static final String GENERAL_ERROR_REASON = "An unexpected error occurred";

        private final PersistenceException.ExceptionType mExceptionType;
        private String mReason;
        private String mRetryMessage;
        private boolean mShowContactPacsAdminMessage;
        private Severity mSeverity;

        public PersistenceExceptionMessageBuilder(PersistenceException.ExceptionType exceptionType) {
            mExceptionType = exceptionType;
            mReason = GENERAL_ERROR_REASON;
            mRetryMessage = null;
            mShowContactPacsAdminMessage = false;
            mSeverity = Severity.WARNING;
        }

        public PersistenceExceptionMessageBuilder setReason(String reason) {
            mReason = reason;
            return this;
        }

        public PersistenceExceptionMessageBuilder setRetryMessage(String retryMessage) {
            mRetryMessage = retryMessage;
            return this;
        }

        /**
         * Once set, the flag cannot be turned back off on this builder.
         */
        public PersistenceExceptionMessageBuilder showContactPacsAdminMessage() {
            mShowContactPacsAdminMessage = true;
            return this;
        }

        public PersistenceExceptionMessageBuilder setSeverity(Severity severity) {
            mSeverity = severity;
            return this;
        }

        public PersistenceExceptionMessage buildMessage() {
            return new PersistenceExceptionMessage(mExceptionType, mReason, mRetryMessage,
                    mShowContactPacsAdminMessage, mSeverity);
        }
    }

}
