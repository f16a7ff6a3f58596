/*
 * Reads an order's body part list and drops blank entries. It trims and de-duplicates the rest,
 * sorts them, and joins them with ", " for display. extractValue is built on top of
 * extractBodyPartsList.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class BodyPartExtractor implements WorklistOrderComparableExtractor {

    @Override
    public String extractValue(final WorklistOrder worklistOrder) {
        return StringJoin.collectionJoin(extractBodyPartsList(worklistOrder), ", ");
    }

    public Collection extractBodyPartsList(final WorklistOrder worklistOrder) {
        final Collection<String> bodyPartList = (Collection<String>) worklistOrder.getProperty(
                WorklistOrder.BodyPartList);

        if (bodyPartList == null) {
            // A missing list yields an empty collection rather than null, so the join in
            // extractValue still receives a collection.
            return Collections.EMPTY_LIST;
        }

        // The HashSet merges entries that are equal after trimming, so " CHEST" and "CHEST" become
        // one. Its order is arbitrary, which is why the result is sorted on return.
        final Collection<String> trimmedBodyPartList = new HashSet<String>();
        for (String bodyPart : bodyPartList) {
            if (!StringCheck.isStringBlank(bodyPart)) {
                trimmedBodyPartList.add(bodyPart.trim());
            }
        }

        return CollectionUtilities.sort(trimmedBodyPartList);
    }

}
