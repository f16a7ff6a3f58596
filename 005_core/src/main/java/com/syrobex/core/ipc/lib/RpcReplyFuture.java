/*
 * Self-typed future for an RPC reply; its listeners receive the concrete future type, not the base
 * interface.
 */
package com.syrobex.core.ipc.lib;

import java.util.concurrent.Executor;

public interface RpcReplyFuture<T, F extends RpcReplyFuture<T, F>> {

   T get() throws Exception;

   boolean isDone();

   void addListener(RpcReplyListener<F> listener, Executor executor);

   public interface RpcReplyListener<F extends RpcReplyFuture<?, ?>> {

      void execute(F future);
   }
}
