/*
 * Converts a "Last, First Middle" name attribute into caret-separated parts and drops any blank
 * parts along the way.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;

import StringUtilities.StringJoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

class DicomPatientNameExtractor extends PropertyExtractor {

    public DicomPatientNameExtractor() {
        super("PName");
    }

    @Override
    public Object extract(AttributeRecord basicData) {
        // The name arrives as "Last, First Middle" and is returned as Last^First^Middle
        String pname = (String) basicData.getAttribute(key);

        // Limit 2 splits only at the first comma-space, so "A, B C" gives ["A", "B C"]; a name
        // with no comma-space stays whole.
        List toSplit = filterNonBlank(Arrays.asList(pname.split(", ", 2)));
        // An empty or all-blank name yields an empty string.
        if (toSplit.isEmpty()) {
            return "";
        }

        String lastName = (String) toSplit.get(0);
        // With no usable remainder, as in "A" or in "A, " whose blank tail was filtered out, the
        // last name comes back alone with no caret.
        if (toSplit.size() <= 1) {
            return lastName;
        }

        // The remainder splits on single commas or spaces, and empty pieces from runs such as "B
        // C" are filtered, so "A, B  C" still becomes A^B^C.
        List firstMiddle = filterNonBlank(Arrays.asList(((String) toSplit.get(1)).split("[, ]")));

        List all = new ArrayList();
        all.add(lastName);
        all.addAll(firstMiddle);

        return StringJoin.listJoin(all, "^");
    }

    /**
     * Copies first because Arrays.asList lists are fixed-size and CollectionUtils.filter removes
     * rejected elements in place.
     */
    private List filterNonBlank(List toSplit) {
        NotBlankPredicate predicate = new NotBlankPredicate(this);
        List toSplitCopy = new ArrayList(toSplit);
        CollectionUtils.filter(toSplitCopy, predicate);
        return toSplitCopy;
    }
}
