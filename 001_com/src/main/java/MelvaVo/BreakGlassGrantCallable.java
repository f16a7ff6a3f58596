/*
 * Background task for a grant: call delegates to grantAccess, which passes the patient ID to the
 * owner's listener through onStatusMessage and returns null as its Void result.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class BreakGlassGrantCallable implements Callable {
    final String patientId;
    final AccessGrantRequest owner;

    BreakGlassGrantCallable(AccessGrantRequest owner, String patientId) {
        this.owner = owner;
        this.patientId = patientId;
    }

    public Void grantAccess() throws Exception {
        this.owner.listener.onStatusMessage(this.patientId);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return this.grantAccess();
    }
}
