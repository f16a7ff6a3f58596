/*
 * Adapts the viewer's remote audit sender to the worklist audit interface. A completed dictation
 * is reported under the session's current username, with the given accession string and the
 * complete-dictation action.
 */
package MelvaVo;

import Auditing.RemoteAuditSender;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.worklist.integration.WorklistAuditSender;

class AuditSenderAdapter implements WorklistAuditSender {
   final RemoteAuditSender sender;
   final ViewerSession session;
   final SearchFrameExtender extender;

   AuditSenderAdapter(SearchFrameExtender extender, RemoteAuditSender sender, ViewerSession p) {
      this.extender = extender;
      this.sender = sender;
      session = p;
   }

   @Override
   public void auditDictationCompleted(String string) {
      sender.sendByUsernameAndAccession(session.getUsername(), string, AuditAction.COMPLETE_DICTATION_ACTION);
   }
}
