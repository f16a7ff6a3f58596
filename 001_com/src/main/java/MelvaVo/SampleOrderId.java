/*
 * OrderId with fixed patient ID and accession number strings, used by SoftekMessageBuilder.main to
 * print sample messages.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

final class SampleOrderId implements OrderId
{

    @Override
    public String getPatientId()
    {
        return "patienId 123";
    }

    @Override
    public String getAccessionNumber()
    {
        return "accNumber 123";
    }

}
