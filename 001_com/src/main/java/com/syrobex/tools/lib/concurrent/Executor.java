package com.syrobex.tools.lib.concurrent;

/**
 * Generic interface for objects that can execute Runnables.
 *
 * @deprecated Use {@link java.util.concurrent.Executor}
 */
@Deprecated
public interface Executor {
    /**
     * The JDK Executor has the same shape, which is why CallableUtilities can wrap in either
     * direction.
     */
    public void execute(Runnable command);

}
