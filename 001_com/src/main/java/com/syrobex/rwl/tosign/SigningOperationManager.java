/*
 * Runs signing-service calls for the to-sign worklist. The worklist refresh, signing, starting a
 * signature and cancelling a signature each wrap the blocking request in a Callable that an
 * indeterminate ProgressDialog executes; the dialog's throwable or result is then read after
 * show() returns. Report content is fetched another way: a Callable and CallListener pair goes to
 * CallableUtilities.execute with the event-thread invoker. The returned TaskController is kept so
 * that the next report request, or cancelReportQuery, can cancel it. All service access goes
 * through the single SigningServices2 given at construction. Failures are logged; sign and start
 * rethrow them, while refresh and cancel do not throw.
 */
package com.syrobex.rwl.tosign;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.tosign.table.ToSignWorklistModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklistservice.lib.SigningServices2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SigningOperationManager implements SigningServicesOperation {

    /**
     * Passed to the constructor of every ProgressDialog that createProgressDialog builds.
     */
    private static final long DIALOG_SHOW_DELAY = 200L;

    final SigningServices2 mSigningServices2;
    /**
     * Controller of the most recent report query, or null before the first one. It is replaced on
     * each updateReportToSignInternal call after the previous query is cancelled, and package code
     * can read it through getReportQueryTask.
     */
    private TaskController mReportQueryTask = null;

    public SigningOperationManager(SigningServices2 signingServices2) {
        checkNotNull(signingServices2);
        mSigningServices2 = signingServices2;
    }

    @Override
    public void updateToSignWorklistModel(final ToSignWorklistModel toReadWorklistModel) {
        checkNotNull(toReadWorklistModel);

        // The dialog runs the query, and its throwable or result is read right after show(). This
        // relies on show() returning only once the callable has finished.
        final ProgressDialog dialog = createProgressDialog(createQueryItemsToSign(),
                "Update Signing Items");
        dialog.show();
        // On failure the model keeps its current items and nothing reaches the caller; the error
        // is only logged.
        if (dialog.getThrowable() != null) {
            DebugUtilities.printException("Failed to update signing item(s)", dialog.getThrowable());
        } else {
            // The raw Callable from createQueryItemsToSign leaves getResult() untyped. The cast
            // holds because that callable returns the service's List<SigningItem>.
            @SuppressWarnings("unchecked")
            final List<SigningItem> itemsList = (List<SigningItem>) dialog.getResult();
            updateToSignWorklistModel(toReadWorklistModel, itemsList);
        }
    }

    @Override
    public List getItemsToSign() throws ServiceException {
        // Calls the service directly on the caller's thread, with no progress dialog, and lets
        // ServiceException propagate.
        return mSigningServices2.getItemsToSign();
    }

    @Override
    public String doSign(SigningItemId itemId, String contentVersion, String reportContent) throws ServiceException {
        // contentVersion is not checked and reaches the service unchanged, null included.
        checkNotNull(itemId);
        checkNotNull(reportContent);

        final ProgressDialog dialog = createProgressDialog(
                createSignRequest(itemId, contentVersion, reportContent), "Sign Report");
        dialog.show();
        final Throwable throwable = dialog.getThrowable();
        if (dialog.getThrowable() != null) {
            DebugUtilities.printException("Failed to sign item[" + itemId + "]", throwable);
            // A ServiceException from the service is rethrown as is, and any other throwable is
            // wrapped in IllegalStateException. Callers therefore see either the declared checked
            // exception or an unchecked one.
            if (throwable instanceof ServiceException) {
                throw (ServiceException) throwable;
            }
            throw new IllegalStateException(throwable);
        }

        // This is the String returned by SigningServices2.sign inside createSignRequest.
        return (String) dialog.getResult();
    }

    @Override
    public void cancelReportQuery() {
        // The field is null only before the first report query; afterwards it keeps the last
        // controller.
        if (mReportQueryTask != null) {
            mReportQueryTask.cancel();
        }
    }

    @Override
    public void updateReportToSign(SigningItem signingItem, ToSignReportEditor reportEditor) {
        // The no-op runnable gives the public call no completion hook; package code can pass its
        // own through updateReportToSignInternal.
        updateReportToSignInternal(signingItem, reportEditor, noop());
    }

    void updateReportToSignInternal(final SigningItem signingItem, final ToSignReportEditor reportEditor,
            final Runnable runnable) {
        checkNotNull(signingItem);
        checkNotNull(reportEditor);
        checkNotNull(runnable);

        // Cancelling first keeps a single tracked query. When the user moves from item A to item
        // B, A's query is cancelled before B's starts, and the field then holds B's controller.
        cancelReportQuery();
        mReportQueryTask = CallableUtilities.execute(createGetReportQuery(signingItem),
            createGetReportQueryCallListener(signingItem, reportEditor, runnable), Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void startSignature(SigningItemId itemId) throws ServiceException {
        checkNotNull(itemId);

        final ProgressDialog dialog = createProgressDialog(
            createStartSignatureRequest(itemId), "Start Report Signature");
        dialog.show();
        final Throwable throwable = dialog.getThrowable();
        // Uses the same error mapping as doSign: a ServiceException is rethrown and anything else
        // is wrapped in IllegalStateException. On success nothing is returned.
        if (throwable != null) {
            DebugUtilities.printException("Failed to start signature[" + itemId + "]", throwable);
            if (throwable instanceof ServiceException) {
                throw (ServiceException) throwable;
            }
            throw new IllegalStateException(throwable);
        }
    }

    @Override
    public boolean cancelSignature(SigningItemId itemId) {
        checkNotNull(itemId);

        final ProgressDialog dialog = createProgressDialog(
            createCancelSignatureRequest(itemId), "Cancel Report Signature");
        dialog.show();
        // Unlike startSignature, a failure is not thrown here; it is logged and reported only as
        // false.
        if (dialog.getThrowable() != null) {
            DebugUtilities.printException("Failed to cancel signature[" + itemId + "]", dialog.getThrowable());
            return false;
        }
        return true;
    }

    /**
     * Package-private accessor for the current report query controller, which is null until a
     * query has been started.
     */
    TaskController getReportQueryTask() {
        return mReportQueryTask;
    }

    /**
     * Captures the arguments in a Callable that the progress dialog runs; its String result
     * becomes doSign's return value.
     */
    private Callable createSignRequest(final SigningItemId itemId, final String contentVersion,
            final String reportContent) {
        return new Callable<String>() {
            @Override
            public String call() throws ServiceException {
                return mSigningServices2.sign(itemId, contentVersion, reportContent);
            }
        };
    }

    private Callable createQueryItemsToSign() {
        return new Callable<List<SigningItem>>() {
            @Override public List<SigningItem> call() throws ServiceException {
                return mSigningServices2.getItemsToSign();
            }
        };
    }

    /**
     * A generic method for creating a GetReportQuery that takes any List of SigningItems as a paramater.
     */
    private Callable createGetReportQuery(final List<SigningItem> list) {
        // Lists.transform returns a lazy view, so getItemId() is applied to each item as
        // getReports reads the list, not up front.
        final Function<SigningItem, SigningItemId> toIdFunction = new Function<SigningItem, SigningItemId>() {
            @Override public SigningItemId apply(SigningItem item) {
                return item.getItemId();
            }
        };

        return new Callable<Map<SigningItemId, ReportToSign>>() {
            @Override public Map<SigningItemId, ReportToSign> call() throws ServiceException {
                // The returned map is keyed by SigningItemId, and the call listener looks the
                // requested item up in it.
                return mSigningServices2.getReports(Lists.transform(list, toIdFunction));
            }
        };
    }

    /**
     * This convience method creates a GetReportQuery for a single SigningItem.
     */
    private Callable createGetReportQuery(SigningItem signingItem) {
        // Lists.newArrayList with a single element gives a one-item list, so getReports is asked
        // about exactly one id.
        List<SigningItem> list = Lists.newArrayList(signingItem);
        return createGetReportQuery(list);
    }

    /**
     * Returns an implementation of CallListener that extracts the proper ReportToSign out of the service's result
     * and sets it for the editor, or resets the editor if there is none.
     */
    private CallListener createGetReportQueryCallListener(final SigningItem signingItem,
            final ToSignReportEditor reportEditor, final Runnable runnable) {
        return new CallAdapter<Map<SigningItemId, ReportToSign>>() {
            @Override
            public void handleSuccess(Map<SigningItemId, ReportToSign> result) {
                // An id missing from the map resets the editor instead of passing null to
                // setReportToSign. For example, an empty map returned for item A leads to reset().
                if (!result.containsKey(signingItem.getItemId())) {
                    reportEditor.reset();
                }
                else {
                    reportEditor.setReportToSign(signingItem, result.get(signingItem.getItemId()));
                }
            }

            @Override
            public void handleException(Exception exception) {
                // On failure the editor is reset as well, so it does not keep showing an earlier
                // item's report.
                reportEditor.reset();
                DebugUtilities.printException("Exception occured on getting the report to sign[" +
                            signingItem.getItemId() + "]", exception);
            }

            @Override
            public void handleFinally() {
                // Runs after either outcome, so the caller's completion hook fires on success and
                // on failure alike.
                runnable.run();
            }
        };
    }

    /**
     * This is a Void callable, so the dialog's result is null and startSignature reads only the
     * throwable.
     */
    private Callable createStartSignatureRequest(final SigningItemId itemId) {
        return new Callable<Void>() {
            @Override public Void call() throws ServiceException {
                mSigningServices2.startReportSignature(itemId);
                return null;
            }
        };
    }

    private Callable createCancelSignatureRequest(final SigningItemId itemId) {
        return new Callable<Void>() {
            @Override public Void call() throws ServiceException {
                mSigningServices2.cancelReportSignature(itemId);
                return null;
            }
        };
    }

    /**
     * Listener form of the worklist refresh. Success replaces the model's items, failure is only
     * logged and leaves them as they are, and the runnable runs afterwards in both cases.
     */
    private CallListener createQueryItemsToSignCallListener(final ToSignWorklistModel toSignWorklistModel,
            final Runnable runnable) {
        return new CallAdapter<List<SigningItem>>() {
            @Override public void handleSuccess(List<SigningItem> result) {
                updateToSignWorklistModel(toSignWorklistModel, result);
            }
            @Override public void handleException(Exception exception) {
                DebugUtilities.printException("Failed to query signing item", exception);
            }
            @Override public void handleFinally() {
                runnable.run();
            }
        };
    }

    /**
     * Both the blocking refresh and the listener form use this, and replaceItems receives the
     * service's list as is.
     */
    static void updateToSignWorklistModel(final ToSignWorklistModel toSignWorklistModel, List<SigningItem> result) {
        toSignWorklistModel.replaceItems(result);
    }

    private static Runnable noop() {
        return new Runnable() {
            @Override public void run() {}
        };
    }

    /**
     * Every blocking call in this class goes through this builder, so they all share the
     * indeterminate progress style and the DIALOG_SHOW_DELAY value.
     */
    private static ProgressDialog createProgressDialog(final Callable callable, final String taskDescription) {
        final ProgressDialog dialog = new ProgressDialog(null, taskDescription,
                "", null, null, DIALOG_SHOW_DELAY, false);
        dialog.setIndeterminateProgress(true);
        dialog.setCallable(callable);
        return dialog;
    }
}
