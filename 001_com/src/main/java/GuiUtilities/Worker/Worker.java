package GuiUtilities.Worker;

import java.util.concurrent.Callable;

/**
 * Work run off the event thread by a WorkerController: call() does the work, and exactly one of
 * the handlers then runs on the event thread with its outcome.
 */
public interface Worker extends Callable {

    void handleCancel();

    void handleSuccess(Object result);

    void handleException(Exception e);
}
