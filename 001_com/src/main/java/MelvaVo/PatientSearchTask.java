/*
 * Wraps one patient-ID search as a Callable for CernerVdiInvoker's worker thread; call delegates
 * to sendPatientSearch, which logs the ID and calls searchPatient on the shared comServer.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.Callable;

final class PatientSearchTask implements Callable
{
    final String patientId;

    PatientSearchTask( String patientId)
    {
        this.patientId = patientId;
    }

    public Void sendPatientSearch() throws Exception
    {
        DebugUtilities.printTrace( "CernerVDI: Sending accession search for patient id: " + patientId);
        CernerVdiInvoker.comServer.searchPatient( patientId);
        return null;
    }

    @Override
    public Object call() throws Exception
    {
        return sendPatientSearch();
    }
}
