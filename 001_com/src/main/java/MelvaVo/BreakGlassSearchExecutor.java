/*
 * Simulated patient search for the demo: each request runs a two-second delay task through
 * CallableUtilities, after which PatientLookupCallback, dispatched through the event-thread
 * invoker, delivers a result list to the given listeners.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class BreakGlassSearchExecutor implements SearchCallback {
    final BreakGlassLauncher launcher;

    BreakGlassSearchExecutor(BreakGlassLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onMatchesFound(String patientName, List list) {
        // Birth date is today's date in yyyyMMdd form, and the name is used as the patient ID too.
        String dateOfBirth = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        this.executeSearch(patientName, patientName, dateOfBirth, list);
    }

    private void searchNormalized(String content, String dateOfBirth, List listeners) {
        // Strips every whitespace character for the ID, e.g. "AB 12 3" becomes "AB123", while the
        // unchanged text is kept as the name.
        String patientId = content.replaceAll("\\s", "");
        this.executeSearch(patientId, content, dateOfBirth, listeners);
    }

    private void executeSearch(String patientId, String content, String dateOfBirth, List listeners) {
        CallableUtilities.execute(new TwoSecondDelayTask(this), new PatientLookupCallback(this, dateOfBirth, patientId, content, listeners), Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void onMatchesFoundWithMessage(String content, String dateOfBirth, List listeners) {
        this.searchNormalized(content, dateOfBirth, listeners);
    }
}
