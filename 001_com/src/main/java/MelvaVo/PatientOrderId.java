/*
 * Immutable OrderId holding a patient ID and accession number, built by OpenPatientAction from the
 * selected series header; owner records which action created it.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

class PatientOrderId implements OrderId
{

    final String patientId;
    final String accessionNumber;
    final OpenPatientAction owner;

    PatientOrderId(OpenPatientAction owner, String patientId, String accessionNumber)
    {
        this.owner = owner;
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
    }

    @Override
    public String getPatientId()
    {
        return this.patientId;
    }

    @Override
    public String getAccessionNumber()
    {
        return this.accessionNumber;
    }

}
