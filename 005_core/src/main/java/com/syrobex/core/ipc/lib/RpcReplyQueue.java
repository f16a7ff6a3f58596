/*
 * Queue of RPC replies, taken singly or all at once, with pause and stop requests.
 */
package com.syrobex.core.ipc.lib;

import java.util.List;

public interface RpcReplyQueue<T> {

   T take() throws Exception;

   List<T> takeAll() throws Exception;

   void requestPause();

   void requestStop();

   boolean isFinished();
}
