package com.syrobex.tools.lib.concurrent;

import java.util.HashSet;
import java.util.Set;

/**
 * A BoundedExecutor that prevents commands with the same uid from being queued up more than once.
 */
public class NamedBoundedExecutor
{

    /**
     * Set of uids which represent the commands that have been queued up or are running. This Set guarantees that no commands with the same uid will exist
     * at the same time.
     */
    final Set mCommandSet = new HashSet();

    /**
     * Every command passed to this executor is wrapped, so its uid is released when it finishes.
     */
    private final Executor mBoundedExecutor;

    /**
     * Creates a new executor with a bounded capacity of 1
     */
    public NamedBoundedExecutor()
    {
        this(1);
    }

    /**
     * Creates a new executor with the given bounded capacity
     */
    public NamedBoundedExecutor(int capacity)
    {
        mBoundedExecutor = new BoundedExecutor(capacity);
    }

    /**
     * Creates a new executor with the given bounded capacity
     */
    public NamedBoundedExecutor(int capacity, java.util.concurrent.Executor commandExecutor)
    {
        mBoundedExecutor = new BoundedExecutor(capacity, commandExecutor);
    }

    /**
     * Executes the given command at some time in the future. If a command with the same uid is already queued or executing,
     * the passed in command will be ignored and false is returned.
     */
    public synchronized boolean execute(final Object commandUid, final Runnable command)
    {
        // Commands are deduplicated by equals and hashCode on the uid. A uid is accepted again
        // once the command with that uid has finished.
        if (mCommandSet.contains(commandUid)) return false;
        mCommandSet.add(commandUid);
        Runnable realCommand = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    command.run();
                }
                finally
                {
                    // Locks the outer instance because execute and getCommands guard mCommandSet
                    // with that same monitor.
                    synchronized (NamedBoundedExecutor.this)
                    {
                        // The finally block frees the uid even when the command throws, so that
                        // uid is not locked out for good.
                        mCommandSet.remove(commandUid);
                    }
                }
            }
        };

        // This runs while the instance lock is held. If the bounded executor blocks when it is
        // full, calls to execute and getCommands on other threads wait too.
        mBoundedExecutor.execute(realCommand);
        return true;
    }

    /**
     * Gets a copy of the current commands waiting to be, or in the process of being executed
     */
    public Set getCommands()
    {
        synchronized (this)
        {
            return new HashSet(mCommandSet);
        }
    }
}
