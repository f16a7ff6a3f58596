/*
 * Identifies an order by patient ID and accession number, with equals and hashCode redeclared as
 * part of its contract.
 */
package com.syrobex.worklist.integration;

public interface OrderId
{
    String getPatientId();

    String getAccessionNumber();

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
