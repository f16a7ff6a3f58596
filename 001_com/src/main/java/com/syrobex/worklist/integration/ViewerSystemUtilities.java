/*
 * Decides whether two workflow item IDs refer to the same order, using a caller-supplied converter
 * to compare them as OrderIds.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public class ViewerSystemUtilities
{
    public static boolean isEquivalent(UniversalWorkflowItemId id1, UniversalWorkflowItemId id2,
            OrderIdConverter converter)
    {
        // A null on either side never counts as equivalent, even when both are null.
        if (id1 == null || id2 == null) {
            return false;
        }

        boolean equivalentId = id1.equals(id2);
        // The converter is called on both IDs on every non-null call, even when the IDs are
        // already equal.
        boolean equivalentOrders = converter.convert(id1).equals(converter.convert(id2));

        boolean equivalentLinkedWeakly = false;
        boolean equivalentLinkedStrongly = false;
        // Linked accession numbers count only when both IDs have the same non-null patient ID, and
        // a link in either direction is enough. For example, if id1 links accession B and id2 has
        // accession B for the same patient, the result is true.
        if (id1.getPatientId() != null && id1.getPatientId().equals(id2.getPatientId())) {
            equivalentLinkedWeakly = id1.getLinkedAcccessionNumbers().contains(id2.getAccessionNumber());
            equivalentLinkedStrongly = id2.getLinkedAcccessionNumbers().contains(id1.getAccessionNumber());
        }

        return equivalentId || equivalentOrders || equivalentLinkedWeakly || equivalentLinkedStrongly;
    }

    public interface OrderIdConverter
    {
        OrderId convert(UniversalWorkflowItemId itemId);
    }
}
