/*
 * Adapts a TemplateResultCallback to CallListener for the chained task run by executeNamed. It
 * splits the Pair result into two callbacks.
 */
package MelvaVo;

import DataStructures.Pair;

import com.syrobex.tools.lib.concurrent.CallListener;

class DelegatingCallListener implements CallListener {
   private final TemplateResultCallback listener;
   final ProgressTaskExecutor owner;

   public DelegatingCallListener(ProgressTaskExecutor owner, TemplateResultCallback aListener) {
      this.owner = owner;
      this.listener = aListener;
   }

   public void handleCancel() {
      this.listener.handleCancel();
   }

   public void handleException(Exception anException) {
      this.listener.handleException(anException);
   }

   public void handleSuccess(Object aResult) {
      // The result must be a Pair, as produced by CompositeTask; any other type fails the
      // cast.
      Pair result = (Pair) aResult;
      // First holds the setup task's result and second the process task's result, in the order
      // CompositeTask builds the Pair.
      this.listener.handleSuccess(result.getFirst());
      this.listener.handleResult(result.getSecond());
   }

   public void handleFinally() {
      // Sets progress to 100 and calls start on the reporter before the callback's own
      // handleFinally, the same steps ProgressFinishListener takes.
      listener.getReporter().setProgress(100);
      listener.getReporter().start();
      listener.handleFinally();
   }
}
