/*
 * Starts a connection test for the selected destination row. Pending edits are committed and any
 * earlier test is cancelled. A 250 ms status timer then runs alongside a DicomEchoCallable, whose
 * outcome goes to a DicomEchoCallAdapter that also holds the timer.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class ConnectionTestListener implements ActionListener {

    final DicomPreferencePane pane;

    ConnectionTestListener(DicomPreferencePane pane) {
        this.pane = pane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DicomPreferencePane.stopEditing(pane.destinationTable);
        // Only one test runs at a time.
        if (pane.connectionTest != null) {
            pane.connectionTest.cancel();
        }
        DicomConnectionParameters parameters = pane.getSelectedParameters();
        if (parameters == null) {
            return;
        }
        Timer timer = new Timer(250, new ConnectingStatusListener(pane));
        DicomEchoCallAdapter handler = new DicomEchoCallAdapter(pane, timer);
        timer.start();
        final TaskController task = CallableUtilities.execute(new DicomEchoCallable(parameters), handler, Invoker.EVENT_THREAD_INVOKER);
        // Stored so that the next test cancels both this task and its timer through the check
        // above.
        pane.connectionTest = new TestTaskCanceller(this, task, timer);
    }
}
