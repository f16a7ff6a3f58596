/*
 * Handles the result of an accession-number lookup on the event thread, as
 * ShortcutKeyConstants.lookupOrder arranges. A null result shows an error dialog naming the
 * number; any other result is used as a study key to open the workflow item with an unknown
 * intention.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.WorkflowItemLoader;
import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.worklist.workflow.WorklistLoadType;

import javax.swing.JOptionPane;

final class OrderLookupCallback extends CallAdapter {
    final ViewerFrame frame;
    final String accessionNumber;
    final ViewerSession session;

    OrderLookupCallback(ViewerFrame c, String accNumber, ViewerSession s) {
        frame = c;
        accessionNumber = accNumber;
        session = s;
    }

    @Override
    public void handleSuccess(Object success) {
        // The result must be a String or null, or this cast throws.
        final String studyKey = (String)success;
        if (studyKey == null) {
            JOptionPane.showMessageDialog(frame, "Failed to find order with acc#: "+ accessionNumber, null, JOptionPane.ERROR_MESSAGE);
        } else {
            final WorklistLoadType intention = WorklistLoadType.UNKNOWN_INTENTION;
            WorkflowItemLoader.openWorkflowItem(studyKey, accessionNumber, session, "", intention);
        }
    }
}
