/*
 * Adapts a CdsCallable to a standard Callable so an executor can run it against the wrapper's
 * shared CdsNetState.
 */
package com.syrobex.lib.mmodal;

import java.util.concurrent.Callable;

class CallableTask implements Callable {

   final CdsWrapperCallableCreator.CdsCallable cdsCallable;
   final CdsNetWrapper wrapper;
   
   CallableTask(CdsNetWrapper cdsNetWrapper, CdsWrapperCallableCreator.CdsCallable cdsCallable) {
      this.wrapper = cdsNetWrapper;
      this.cdsCallable = cdsCallable;
   }
   
   @Override
   public Object call() throws Exception {
      // Reads mState only when the task runs, on the executing thread.
      return cdsCallable.call(wrapper.mState);
   }
   
}
