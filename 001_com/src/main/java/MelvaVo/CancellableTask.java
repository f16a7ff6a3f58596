/*
 * Wraps a Runnable so it can be called off before it starts. cancel sets a shared flag, and run
 * skips the wrapped task once that flag is set.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.concurrent.atomic.AtomicBoolean;

class CancellableTask implements Cancellable, Runnable
{
    private AtomicBoolean cancelled;
    private final Runnable task;
    
    public CancellableTask(final Runnable task) {
        this.cancelled = new AtomicBoolean(false);
        this.task = task;
    }
    
    @Override
    public void cancel() {
        this.cancelled.set(true);
    }
    
    @Override
    public void run() {
        // The flag is checked only once, at entry, so a cancel that arrives after the task has
        // started does not stop it.
        if (this.cancelled.get()) {
            return;
        }
        this.task.run();
    }
}
