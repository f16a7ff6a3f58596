/*
 * Background task that asks the worklist adapter for the patient ID of one accession number.
 * OrderLookupCallback receives the returned value as a study key and treats null as not found.
 */
package MelvaVo;

import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.concurrent.Callable;

final class PatientIdLookupCallable implements Callable {
    final WorklistFeatureAdapter worklistAdapter;
    final String accessionNumber;

    PatientIdLookupCallable(WorklistFeatureAdapter adapter, String accNumber) {
        worklistAdapter = adapter;
        accessionNumber = accNumber;
    }

    @Override
    public Object call() throws Exception {
        return worklistAdapter.getPatientId(accessionNumber);
    }
}
