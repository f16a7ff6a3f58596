/*
 * Marks the matcher's relevant orders as loaded and releases any thread blocked in waitForOrders.
 */
package Viewer.Layout;

class OrdersLoadedRunnable implements Runnable
{
    final ViewingFrameLayoutMatcher matcher;

    OrdersLoadedRunnable(ViewingFrameLayoutMatcher matcher)
    {
        this.matcher = matcher;
    }

    @Override
    public void run()
    {
        // The flag is set before the count-down, so threads released by the latch already see it
        // as true.
        matcher.ordersLoaded = true;
        matcher.ordersLatch.countDown();
    }
}
