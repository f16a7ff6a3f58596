/*
 * Produces a display string naming who holds locks on an order's requested procedures. The
 * LockOwner values of all requested procedures are gathered through ExtractorUtilities. Each owner
 * is mapped to a title-cased full name, or to the username when that name is blank, and the
 * results are joined with "; ". Both steps are static, so they can be called without an instance.
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import org.apache.commons.collections.Transformer;

import java.util.Collection;
import java.util.Set;

public class LockOwnerPropertyExtractor implements WorklistOrderComparableExtractor {

    @Override
    public String extractValue(final WorklistOrder worklistOrder) {
        return extractOwner(worklistOrder);
    }

    public static String extractOwner(final WorklistOrder worklistOrder) {
        final Set<WorklistUser> lockOwnerUsers = extractOwnerWorklistUser(worklistOrder);

        // With no owners the result is an empty string, and the join step is not reached.
        if (lockOwnerUsers.isEmpty()) {
            return "";
        }

        final Collection<String> validLockOwnerStrings =
                CollectionUtilities.collect(lockOwnerUsers
                        , (Transformer) input -> {
                            // A null element maps to null in the collected result instead of
                            // failing the cast below.
                            if (input == null) {
                                return null;
                            }

                            final WorklistUser lockOwnerUser = (WorklistUser) input;
                            final String lockOwnerFullName =
                                    ExtractorUtilities.toTitleCase(lockOwnerUser.getPersonName());
                            if (!StringCheck.isStringBlank(lockOwnerFullName)) {
                                return lockOwnerFullName;
                            }
                            // A user whose person name title-cases to blank is shown by username
                            // instead, e.g. "user1".
                            return lockOwnerUser.getUsername();
                        });

        return StringJoin.collectionJoin(validLockOwnerStrings, "; ");
    }

    public static Set<WorklistUser> extractOwnerWorklistUser
            (final WorklistOrder worklistOrder) {
        final Collection<WorklistRequestedProcedure> worklistRequestedProcedures =
                worklistOrder.getRequestedProcedures();

        return ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.LockOwner,
                worklistRequestedProcedures);
    }
}
