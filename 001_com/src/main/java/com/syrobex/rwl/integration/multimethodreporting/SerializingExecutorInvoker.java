/*
 * Hands every runnable to one BoundedExecutor, built with the argument 1 and kept for the lifetime
 * of the instance, so all invoke calls share it.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Executor;

public class SerializingExecutorInvoker implements Invoker {
    private final Executor mExecutor = new BoundedExecutor(1);

    @Override
    public void invoke(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
