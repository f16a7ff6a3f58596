/*
 * Callable for the name plus date-of-birth search through the owner's service client. It returns
 * the client's list as is. UnsupportedProtocolException from a server without version 2 propagates
 * out of call.
 */
package MelvaVo;

import java.util.List;
import java.util.concurrent.Callable;

class FindPatientsCall implements Callable {
    FindPatientsCall(BreakGlassAccessProxy owner, String patientName, String patientDateOfBirth) {
        this.owner = owner;
        this.patientName = patientName;
        this.patientDateOfBirth = patientDateOfBirth;
    }

    public List findPatients() throws Exception {
        return owner.service.findPatientsUnrestricted(patientName, patientDateOfBirth);
    }

    @Override
    public Object call() throws Exception {
        return findPatients();
    }

    final BreakGlassAccessProxy owner;
    final String patientName;
    final String patientDateOfBirth;
}
