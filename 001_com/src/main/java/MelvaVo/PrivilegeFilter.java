/*
 * Filters the user's privileges before they reach the worklist. Dictate-report is dropped in
 * multi-user mode, reporting-worklist is kept only in reporting-worklist sessions, and every other
 * privilege passes.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.MultiInstanceLauncher;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

import org.apache.commons.collections.Predicate;

class PrivilegeFilter implements Predicate {
   final SearchFrameExtender extender;

   PrivilegeFilter(SearchFrameExtender extender) {
      this.extender = extender;
   }

   @Override
   public boolean evaluate(Object p1) {
      // Elements must be Privilege objects; anything else throws ClassCastException.
      Privilege priv = (Privilege)p1;

      if (priv.equals(PrivilegeSet.DICTATE_REPORT)) {
         return !MultiInstanceLauncher.isMultiUserMode();
      } else if (priv.equals(PrivilegeSet.REPORTING_WORKLIST)) {
         // The reporting worklist privilege is kept only when the session runs the reporting worklist.
         return extender.getSession().isReportingWorklist();
      }

      return true;
   }
}
