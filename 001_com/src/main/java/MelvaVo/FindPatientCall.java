/*
 * Callable that looks up one patient by id through the owner's service client. It returns an
 * immutable list of zero or one patient, the same List result type as FindPatientsCall.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

class FindPatientCall implements Callable {
    FindPatientCall(BreakGlassAccessProxy owner, String patientId) {
        this.owner = owner;
        this.patientId = patientId;
    }

    public List findPatient() throws Exception {
        List patientList = Lists.newArrayList();
        Patient patient = owner.service.findPatientUnrestricted(patientId);
        if (patient != null) {
            patientList.add(patient);
        }
        // Copied into an immutable list, so receivers cannot add to or remove from the result.
        return ImmutableList.copyOf(patientList);
    }

    @Override
    public Object call() throws Exception {
        return findPatient();
    }

    final BreakGlassAccessProxy owner;
    final String patientId;
}
