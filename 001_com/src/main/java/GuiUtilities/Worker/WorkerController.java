package GuiUtilities.Worker;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * A wrapper around {@link CallableUtilities} which supports the {@link TaskController}.
 * Allows only for methods defined in the {@link TaskController} interface to be called
 * after the {@link #start} method is called.
 * <p/>
 * The worker's handlers are invoked through the event thread invoker.
 */
public class WorkerController implements TaskController {
    final Worker mWorker;

    /**
     * Stays null until start(); checkIfStarted guards every other method against using it before
     * then.
     */
    private TaskController mTaskController;

    /**
     * An indication whether the task controller has been started.
     */
    private boolean mStarted = false;

    /**
     * Creates a WorkerController for the given worker.
     *
     * @param callable the worker
     */
    public WorkerController(Worker callable) {
        mWorker = callable;
    }

    /**
     * Starts the worker command.
     */
    public synchronized void start() {
        // The worker's call runs asynchronously, and its three handlers are delivered on the event
        // thread through EVENT_THREAD_INVOKER.
        mTaskController =
                CallableUtilities.execute(new Callable() {
                                              /**
                                               * {@inheritDoc}
                                               */
                                              public Object call() throws Exception {
                                                  return mWorker.call();
                                              }
                                          },
                                          new CallAdapter() {

                                              /**
                                               * {@inheritDoc}
                                               */
                                              public void handleCancel() {
                                                  mWorker.handleCancel();
                                              }

                                              /**
                                               * {@inheritDoc}
                                               */
                                              public void handleSuccess(Object result) {
                                                  mWorker.handleSuccess(result);
                                              }

                                              /**
                                               * {@inheritDoc}
                                               */
                                              public void handleException(Exception e) {
                                                  mWorker.handleException(e);
                                              }
                                          }, Invoker.EVENT_THREAD_INVOKER);
        // Set only after execute returns, so if execute throws, the controller stays unstarted.
        mStarted = true;
    }

    /**
     * {@inheritDoc}
     */
    public Object get() throws ExecutionException, InterruptedException {
        TaskController controller;
        synchronized (this) {
            checkIfStarted();
            controller = mTaskController;
        }
        return controller.get();
    }

    /**
     * {@inheritDoc}
     */
    public Object get(long timeout)
            throws ExecutionException, InterruptedException, TimeoutException {
        TaskController controller;
        synchronized (this) {
            checkIfStarted();
            controller = mTaskController;
        }
        return controller.get(timeout);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized boolean isCancelled() {
        checkIfStarted();
        return mTaskController.isCancelled();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized boolean isDone() {
        checkIfStarted();
        return mTaskController.isDone();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void cancel() {
        // Throws IllegalStateException if called before start(), including from a progress
        // dialog's cancel button.
        checkIfStarted();
        mTaskController.cancel();
    }

    /**
     * @throws IllegalStateException in case the task controller was not yet started
     */
    private void checkIfStarted() {
        if (!mStarted) {
            throw new IllegalStateException(
                    "Can't call methods other than start() of Worker controller before start()");
        }
    }
}
