/*
 * Reports the outcome of a presentation save. A successful upload puts a count on the frame's
 * status bar. A failed upload or an exception goes to the manager's error reporting, where
 * saveRequested selects silent logging. The finally hook runs the manager's onSaveFinished.
 */
package com.syrobex.viewer.presentation;

import Viewer.KeyImage.DicomUploadClient;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class SaveCallback extends CallAdapter {
   final boolean saveRequested;
   final PresentationStateManager manager;

   SaveCallback(PresentationStateManager manager, boolean saveRequested) {
      this.manager = manager;
      this.saveRequested = saveRequested;
   }

   public void handleUploadResult(DicomUploadClient client) {
      if(client.isSuccessful()) {
         int count = client.getUploadedCount();
         // Example: a count of 1 gives "Presentation State Saved." and a count of 3 gives "3
         // Presentation States Saved.".
         String text = count == 1?"Presentation State Saved.":"" + count + " Presentation States Saved.";
         this.manager.frame.getStatusBar().setMessage(text);
         DebugManager.getDefault().printTrace("Presentation state saved.");
      } else {
         // The upload error text is wrapped in an exception so reportError prints it with a stack
         // trace.
         this.manager.reportError("There was an error saving the presentation state.", this.saveRequested, new Exception("DicomUploadClient error: " + client.getErrorMessage()));
      }

   }

   @Override
   public void handleException(Exception e) {
      this.manager.reportError("There was an error saving the presentation state.", this.saveRequested, e);
   }

   @Override
   public void handleFinally() {
      this.manager.onSaveFinished.run();
   }

   @Override
   public void handleSuccess(Object result) {
      this.handleUploadResult((DicomUploadClient)result);
   }
}
