package com.syrobex.lib.desktoputilities.workflow;

/**
 * One piece of unsaved work found when closing: where it is, why closing would lose it, and the
 * command that saves or discards it. Work that must be dealt with first has a ReadyToCloseCommand
 * instead.
 */
public class ClosingMetadata {

    /**
     * The part of the application that holds the work.
     */
    public enum ClosingContext {
        KEY_IMAGE("Key Image"),
        TEACHING_CASE_IMAGE("Teaching Case Image"),
        USER_PREFERENCE("User Preference"),
        IMPRESSION("Impression"),
        CRITICAL_RESULT("Result Communication"),
        PEER_REVIEW("Peer Review"),
        EXTERNAL_PEER_REVIEW("External Peer Review"),
        TECH_REVIEW("Image Quality Review"),
        ORDER_NOTE("Order Note"),
        TRANSCRIPTION("Transcription"),
        SIGNING_WORKLIST("Signing Worklist Report"),
        INTELEDICTATION("Dictation"),
        MULTI_METHOD_DICTATION("Multi-Method Dictation"),
        THIRD_PARTY_DICTATION("Third Party Dictation"),
        WINSCRIBE("Winscribe"),
        BIDIRECTIONAL_POWERSCRIBE("PowerScribe"),
        UNIDIRECTIONAL_POWERSCRIBE("PowerScribe"),
        BIDIRECTIONAL_RADWHERE("RadWhere"),
        UNIDIRECTIONAL_RADWHERE("RadWhere");

        private final String mDisplayName;

        ClosingContext(String displayName) {
            mDisplayName = displayName;
        }

        public String getDisplayName() {
            return mDisplayName;
        }
    }

    private final ClosingContext mContext;

    private final String mReason;

    private final CloseCommand mCloseCommand;

    private final DefaultButtonCloseCommand mButtonLabels;

    private final ReadyToCloseCommand mReadyToCloseCommand;

    public ClosingMetadata(ClosingContext context, String reason, CloseCommand closeCommand) {
        this(context, reason, closeCommand, null);
    }

    public ClosingMetadata(ClosingContext context, String reason, CloseCommand closeCommand,
        DefaultButtonCloseCommand buttonLabels) {
        this(context, reason, closeCommand, buttonLabels, null);
    }

    private ClosingMetadata(ClosingContext context, String reason, CloseCommand closeCommand,
        DefaultButtonCloseCommand buttonLabels, ReadyToCloseCommand readyToCloseCommand) {
        mContext = context;
        mReason = reason;
        mCloseCommand = closeCommand;
        mButtonLabels = buttonLabels;
        mReadyToCloseCommand = readyToCloseCommand;
    }

    /**
     * Work that is not ready to close: the closing dialog first asks what to do with it.
     */
    public static ClosingMetadata createNonReadyToCloseMedatadata(ClosingContext context, String reason,
        ReadyToCloseCommand readyToCloseCommand) {
        return new ClosingMetadata(context, reason, null, null, readyToCloseCommand);
    }

    public ClosingContext getContext() {
        return mContext;
    }

    public String getReason() {
        return mReason;
    }

    public CloseCommand getCloseCommand() {
        return mCloseCommand;
    }

    public DefaultButtonCloseCommand getButtonLabels() {
        return mButtonLabels;
    }

    /**
     * Whether the closing dialog's buttons are renamed for this work.
     */
    public boolean hasCustomButtons() {
        return mButtonLabels != null;
    }

    public ReadyToCloseCommand getReadyToCloseCommand() {
        return mReadyToCloseCommand;
    }

    public boolean isReadyToClose() {
        return mReadyToCloseCommand == null;
    }
}
