/*
 * Completion callback for an order fetch that ViewingFrameLayoutMatcher runs. A successful result
 * set is merged into the owner's loadedOrders, while an exception is only logged, tagged with the
 * description. Whatever the outcome, handleFinally runs onFinished.
 */
package Viewer.Layout;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.text.MessageFormat;
import java.util.Set;

class OrderFetchCallback extends CallAdapter
{
    final String description;
    final ViewingFrameLayoutMatcher owner;
    final Runnable onFinished;

    OrderFetchCallback(ViewingFrameLayoutMatcher owner, String description, Runnable onFinished)
    {
        this.owner = owner;
        this.description = description;
        this.onFinished = onFinished;
    }

    @Override
    public void handleException(Exception exception)
    {
        DebugUtilities.printException(
                MessageFormat.format(
                        "ViewingFrameLayoutMatcher: error while getting orders for the {0}", description),
                exception);
    }

    @Override
    public void handleFinally()
    {
        onFinished.run();
    }

    @Override
    public void handleSuccess(Object result)
    {
        // The result must be a Set; any other type throws ClassCastException here.
        addOrders((Set) result);
    }

    public void addOrders(Set newOrders)
    {
        // Writes straight into the owner's shared collection; nothing here guards against
        // concurrent access.
        owner.loadedOrders.addAll(newOrders);
        DebugUtilities.printTrace(
                MessageFormat.format("ViewingFrameLayoutMatcher: {0} orders received;", description));
    }
}
