/*
 * Runnable that starts reloading the public repository and then the active one, discarding both
 * results through the null async return. getItems queues it on the Swing event thread.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

class RepositoryRefreshTask implements Runnable {

   final ProtocolRepositoryManager manager;

   RepositoryRefreshTask(final ProtocolRepositoryManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      manager.getPublicRepository().loadAllProtocols(AsyncReturn.NullAsyncReturn.NULL_INSTANCE);
      manager.getActiveRepository().loadAllProtocols(AsyncReturn.NullAsyncReturn.NULL_INSTANCE);
   }
}
