/*
 * Routes worklist error messages to the shared CentralErrorReporter, tagged with the viewer
 * session. add goes through logMessage and addSilently through logSilentMessage.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.worklist.integration.WorklistErrorList;

final class ErrorListAdapter implements WorklistErrorList {
   final ViewerSession session;

   ErrorListAdapter(ViewerSession p) {
      session = p;
   }

   @Override
   public void add(String string) {
      CentralErrorReporter.getInstance().logMessage(session, string);
   }

   @Override
   public void addSilently(String string) {
      CentralErrorReporter.getInstance().logSilentMessage(session, string);
   }
}
