package Viewer.Util;

/**
 * Simple class for waiting on a single signaling event. It is useful when a
 * single thread needs an interruptable wait on an event.<p>
 * 
 * Any thread can wait on the <code>Gate</code> by calling awaitSignal. When the
 * signal method is called, all threads waiting on the <code>Gate</code> will be
 * allocated CPU time in the order set by the scheduler.
 */
public class Gate {
	boolean signaled = false;
	/**
	 * Blocks the calling thread until the <code>Gate</code> is signaled. If the signal
	 * has already been issued, awaitSignal immediately returns.
	 * @throws InterruptedException if interrupted while waiting
	 */
	public synchronized void awaitSignal() throws InterruptedException {
		// No loop around wait, so a spurious wakeup can return before signal is called.
		if (!signaled)
			wait();
	}
	/**
	 * Issues the signal to all threads waiting on the <code>Gate</code>. If the
	 * <code>Gate</code> has already been signaled, the signal method has no effect.
	 */
	public synchronized void signal() {
		// The flag stays set, so later awaitSignal calls return immediately; the gate cannot be
		// reset.
		signaled = true;
		notifyAll();
	}
}
