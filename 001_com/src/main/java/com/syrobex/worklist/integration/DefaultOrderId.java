package com.syrobex.worklist.integration;

/**
 * An order id with value equality on patient id and accession number.
 */
public class DefaultOrderId implements OrderId
{
    private final String mPatientId;
    private final String mAccessionNumber;

    public DefaultOrderId(String patientId, String accessionNumber)
    {
        mPatientId = patientId;
        mAccessionNumber = accessionNumber;
    }

    @Override
    public String getPatientId()
    {
        return mPatientId;
    }

    @Override
    public String getAccessionNumber()
    {
        return mAccessionNumber;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof OrderId)) {
            return false;
        }
        OrderId other = (OrderId) obj;
        return equal(mPatientId, other.getPatientId()) && equal(mAccessionNumber, other.getAccessionNumber());
    }

    private static boolean equal(String first, String second)
    {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public int hashCode()
    {
        return 31 * (mPatientId == null ? 0 : mPatientId.hashCode())
                + (mAccessionNumber == null ? 0 : mAccessionNumber.hashCode());
    }

    @Override
    public String toString()
    {
        return "Patient " + mPatientId + ", accession " + mAccessionNumber;
    }
}
