/*
 * Apache Commons predicate that matches source image descriptors by referenced SOP class UID. Each
 * object it tests must be a SourceImageDescriptor, or the cast throws.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.lib.imaging.SourceImageDescriptor;

import org.apache.commons.collections.Predicate;

final class SopClassPredicate implements Predicate
{
    final String sopClassUid;

    SopClassPredicate(String sopClass)
    {
        sopClassUid = sopClass;
    }

    @Override
    public boolean evaluate(Object object)
    {
        SourceImageDescriptor srcDescriptor = (SourceImageDescriptor)object;
        // Exact, case-sensitive string comparison against the stored UID.
        return srcDescriptor.getReferencedSop().getSopClassUid().equals(sopClassUid);
    }
}
