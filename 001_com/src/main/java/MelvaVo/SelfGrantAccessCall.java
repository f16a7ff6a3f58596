/*
 * Callable that asks the owner's service client to self-grant break-glass access to a patient. It
 * returns null, so success shows only as the absence of an exception.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class SelfGrantAccessCall implements Callable {
    SelfGrantAccessCall(BreakGlassAccessProxy owner, String patientId) {
        this.owner = owner;
        this.patientId = patientId;
    }

    public Void grantSelfAccess() throws Exception {
        owner.service.selfGrantAccessToPatient(patientId);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return grantSelfAccess();
    }

    final BreakGlassAccessProxy owner;
    final String patientId;
}
