package GuiUtilities.Util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatch thread.
 * get() waits for the value construct() returned.
 */
public abstract class SwingWorker {

    private Object mValue;

    private boolean mDone;

    /**
     * The work, off the event thread; returns the value get() gives.
     */
    public abstract Object construct();

    /**
     * Runs on the event thread once construct() has returned; nothing to do unless overridden.
     */
    public void finished() {
        // The default worker only computes its value.
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Object value = construct();
                synchronized (SwingWorker.this) {
                    mValue = value;
                    mDone = true;
                    SwingWorker.this.notifyAll();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }, getClass().getSimpleName());
        thread.start();
    }

    /**
     * Waits for construct() to return and gives its value; null when interrupted while waiting.
     */
    public synchronized Object get() {
        while (!mDone) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return mValue;
    }
}
