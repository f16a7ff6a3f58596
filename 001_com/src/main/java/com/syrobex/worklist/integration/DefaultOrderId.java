package com.syrobex.worklist.integration;

import org.apache.commons.lang.builder.HashCodeBuilder;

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

    /**
     * Hashed as StudyOrderId hashes an order with both ids, which it takes as equal to this one: the
     * relevant prior managers are kept by order id, whichever of the two the caller holds.
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(665, 527).append(mAccessionNumber).append(mPatientId).toHashCode();
    }

    @Override
    public String toString()
    {
        return "Patient " + mPatientId + ", accession " + mAccessionNumber;
    }
}
