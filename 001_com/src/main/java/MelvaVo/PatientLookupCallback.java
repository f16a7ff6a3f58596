/*
 * Completion callback for the simulated search: on success it builds at most one patient from the
 * stored ID, name and birth date and sends the list to every listener; on failure it tells every
 * listener to clear its results.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import DateUtilities.DateSupport;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Iterator;
import java.util.List;

class PatientLookupCallback extends CallAdapter {
    final String dateOfBirth;
    final String patientId;
    final String patientName;
    final List listeners;
    final BreakGlassSearchExecutor id;

    PatientLookupCallback(BreakGlassSearchExecutor id, String dateOfBirth, String patientId, String patientName, List listeners) {
        this.id = id;
        this.dateOfBirth = dateOfBirth;
        this.patientId = patientId;
        this.patientName = patientName;
        this.listeners = listeners;
    }

    public void deliverPatients(Void x) {
        List<Patient> patients = Lists.newArrayList();
        // A patient is produced only when DateSupport treats the parsed birth date as valid;
        // otherwise listeners receive an empty list. Sex is always "M".
        if (!DateSupport.isInvalidSyrobexDate(DateSupport.parseSyrobexDate(this.dateOfBirth, ""))) {
            Patient patient = new Patient();
            patient.setPatientId(this.patientId);
            patient.setPatientSex("M");
            patient.setPatientName(this.patientName);
            patient.setPatientBirthDate(this.dateOfBirth);
            patients.add(patient);
        }

        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            // Each listener must be a PatientResultsView, else ClassCastException; each one gets
            // its own immutable copy.
            PatientResultsView listener = (PatientResultsView) iterator.next();
            listener.showResults(ImmutableList.copyOf(patients));
        }

    }

    @Override
    public void handleException(Exception e) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            PatientResultsView listener = (PatientResultsView) iterator.next();
            listener.clearResults();
        }

    }

    @Override
    public void handleSuccess(Object x) {
        // The result comes from the delay task, which returns null, so it carries no data.
        this.deliverPatients((Void) x);
    }
}
