/*
 * Does nothing; it serves as the completion callback for orders that nothing waits on.
 */
package Viewer.Layout;

final class NoOpRunnable implements Runnable
{
    @Override
    public void run() { }
}
