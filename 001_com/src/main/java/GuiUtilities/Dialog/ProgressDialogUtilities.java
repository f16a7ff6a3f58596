/*
 * Wraps an AsynchronousCallable in a progress window that is shown before the call starts and
 * hidden when the call reports its outcome. The caller's CallListener is wrapped in a
 * CallListenerWrapper subclass that hides the dialog and then delegates to the super method. The
 * TaskController returned by the call is handed back to the caller. In the cancellable variant,
 * the dialog's Cancel button also uses that same controller.
 */
package GuiUtilities.Dialog;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.ImageIcon;

public class ProgressDialogUtilities
{
    public static TaskController showCancellableProgressDialog(final AsynchronousCallable pCallable, Window inParent, ImageIcon inIcon,
            String inActionMessage, CallListener pCallListener)
    {
        return showCancellableProgressDialog(pCallable, inParent, inIcon, inActionMessage, null, pCallListener);
    }

    public static TaskController showCancellableProgressDialog(final AsynchronousCallable pCallable, Window inParent,
            ImageIcon inIcon, String inActionMessage, final Dimension inSize, CallListener pCallListener)
    {
        // A one-element array lets the anonymous dialog reach the controller, which exists only
        // after pCallable.call returns below.
        final TaskController[] controller = new TaskController[1];

        final ProgressDialog dialog = new ProgressDialog(inParent, inIcon, inActionMessage)
        {
            public void cancel()
            {
                controller[0].cancel();
            }

            @Override
            public Dimension getPreferredSize()
            {
                // A null inSize keeps the 300x125 default from ProgressDialog.
                if (inSize != null)
                {
                    return inSize;
                }
                return super.getPreferredSize();
            }
        };

        // The dialog is shown before the call is started, so the parent is already disabled while
        // the task runs.
        dialog.show();

        controller[0] = pCallable.call(new CallListenerWrapper(pCallListener)
        {
            @Override
            public void handleSuccess(Object result)
            {
                // Hides the dialog before passing the result on, so the owner is re-enabled before
                // the caller's listener runs.
                dialog.hide();
                super.handleSuccess(result);
            }

            @Override
            public void handleException(Exception e)
            {
                dialog.hide();
                super.handleException(e);
            }

            @Override
            public void handleFinally()
            {
                // handleSuccess or handleException may already have hidden the dialog, so it is
                // hidden here only if it is still showing.
                if (dialog.isShowing())
                {
                    dialog.hide();
                }
                super.handleFinally();
            }
        });

        return controller[0];
    }

    public static TaskController showUnCancellableProgressDialog(final AsynchronousCallable pCallable, Window inParent, ImageIcon inIcon,
            String inActionMessage, CallListener pCallListener)
    {
        final ProgressDialog dialog = ProgressDialog.createUncancellableProgressDialog(inParent, inIcon, inActionMessage);

        dialog.show();

        TaskController taskController = pCallable.call(new CallListenerWrapper(pCallListener)
        {
            @Override
            public void handleFinally()
            {
                // The uncancellable variant hides the dialog only in handleFinally, whatever the
                // outcome of the call.
                dialog.hide();
                super.handleFinally();
            }
        });

        return taskController;
    }
}
