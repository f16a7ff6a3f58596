/*
 * Forwards wake-ups to whoever waits on a shared lock, through one background thread created by
 * the first ensureStarted. signal only raises a pending flag, so several signals before the loop
 * wakes merge into one notifyAll.
 */
package Viewer.Imaging.Dataset;

class GcNotifier implements Runnable
{
    private final Object lock;
    private Thread thread = null; // created on demand
    private boolean pending = false;

    public GcNotifier(Object lock)
    {
        this.lock = lock;
    }

    public synchronized void ensureStarted() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void signal()
    {
        pending = true;
        notifyAll();
    }

    @Override
    public void run()
    {
        while (true) {
            synchronized (this) {
                while (!pending) {
                    try {
                        wait();
                    }
                    catch (InterruptedException e) {
                    }
                } // while
                pending = false;
            }

            // This monitor is released before the shared lock is taken, so both are never held
            // together.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
