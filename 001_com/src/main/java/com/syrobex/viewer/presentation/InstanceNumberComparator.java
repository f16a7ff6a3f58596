/*
 * Orders presentation states by ascending instance number, casting both arguments to
 * PresentationState. For example, numbers 3 and 7 give a negative result, so 3 sorts first.
 */
package com.syrobex.viewer.presentation;

import java.util.Comparator;

final class InstanceNumberComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareInstanceNumber((PresentationState) arg0, (PresentationState) arg1);
    }

    public int compareInstanceNumber(PresentationState state1, PresentationState state2) {
        return (new Integer(state1.getInstanceNumber())).compareTo(new Integer(state2.getInstanceNumber()));
    }
}
