/*
 * Turns dictation listener callbacks into overridable hook methods and hands each one to
 * EventQueueUtilities.invokeNowOrLater, so the hook code runs through the event-queue utility and
 * not directly on the calling thread. Raw int symbols are converted to ReportNotification,
 * ReportNotification2 or ReportStateType values inside the queued Runnable, before the hook sees
 * them. The callback methods are final, so subclasses change behaviour only by overriding the
 * empty hooks. The one exception is the unknown-report handler: it is overridable and by default
 * shows a warning dialog through the user prompt passed to the constructor.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification2;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportStateType;

import StringUtilities.StringJoin;

/**
 * Default implementation that runs the hooks on the AWT event thread.
 */
public class DefaultPowerscribeListener implements PowerScribeListener {

    /**
     * The user prompt is only used by handleUnknownPowerScribeReportNotification to show its
     * warning.
     */
    final UserPromptInterface mUserPrompt;

    public DefaultPowerscribeListener(final UserPromptInterface pUserPrompt) {
        mUserPrompt = pUserPrompt;
    }

    @Override
    public final void onLogin(final int pUserId) {
        // The parameter is final and captured by the anonymous Runnable, so the hook gets the
        // value from the time of the callback even if the Runnable runs later.
        execute(new Runnable() {
            @Override
            public void run() {
                onLoginHook(pUserId);
            }
        });
    }

    @Override
    public final void onLogoff(final int pUserId) {
        execute(new Runnable() {
            @Override
            public void run() {
                onLogOffHook(pUserId);
            }
        });
    }

    @Override
    public final void onLogoffQuery(final int pUserId) {
        execute(new Runnable() {
            @Override
            public void run() {
                onLogOffQueryHook(pUserId);
            }
        });
    }

    @Override
    public final void onReportNotify(final int pMroId, final int pReportNotificationSymbol, final int pCurrentState) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Both symbol conversions run inside the Runnable. That means they happen on the
                // dispatch path and not in the thread that called onReportNotify.
                onReportNotifyHook(pMroId, ReportNotification.fromSymbol(pReportNotificationSymbol), ReportStateType.fromSymbol(pCurrentState));
            }
        });
    }

    @Override
    public final void onReportNotify2(final int pMroId, final int pReportNotificationSymbol, final String[] pAccessionNumbers) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The accession array is captured by reference and not copied here. The hook sees
                // whatever the array holds when the Runnable runs.
                onReportNotify2Hook(pMroId, ReportNotification2.fromSymbol(pReportNotificationSymbol), pAccessionNumbers);
            }
        });
    }

    @Override
    public void handleUnknownPowerScribeReportNotification(int aMRoId, final String[] aAccessionNumbers, final ReportNotification2 notification) {
        execute(new Runnable() {

            @Override
            public void run() {
                StringBuilder errorMessage = new StringBuilder();
                // The numbers are joined with ", ". For example, {"A1","A2"} becomes "A1, A2".
                String accessionNumbers = StringJoin.arrayJoin(aAccessionNumbers, ", ");
                // notification.getName() is called inside the Runnable, so notification has to be
                // non-null when the Runnable runs.
                errorMessage.append("MelvaVo detected that a unknown report with accession number(s): ").append(accessionNumbers).append(" was ")
                .append(notification.getName()).append(" in Powerscribe.").append("\n")
                .append("Try to locate the order in the MelvaVo worklist, and then retry your last action.");
                
                mUserPrompt.showWarningDialog("Unknown PowerScribe Report", errorMessage.toString());
            }
        });

    }

    @Override
    public final void onReportQueueChanged(final int pMroId) {
        execute(new Runnable() {
            @Override
            public void run() {
                onReportQueueChangedHook(pMroId);
            }
        });
    }

    /**
     * This is the single dispatch point that every callback, including the unknown-report warning,
     * passes through.
     */
    private static void execute(final Runnable runnable) {
        EventQueueUtilities.invokeNowOrLater(runnable);
    }

    /**
     * Default hooks do nothing, so a subclass overrides only the events it cares about.
     */
    protected void onLoginHook(final int pUserId) {
    }

    protected void onLogOffHook(final int pUserId) {
    }

    protected void onLogOffQueryHook(final int pUserId) {
    }

    protected void onReportQueueChangedHook(final int pMroId) {
    }

    protected void onReportNotifyHook(final int pMroId, final ReportNotification pReportNotification,
                                      final ReportStateType pReportStateType) {
    }

    protected void onReportNotify2Hook(final int pMroId, final ReportNotification2 pReportNotification,
                                       final String[] pAccessionNumbers) {
    }
}
