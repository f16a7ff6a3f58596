/*
 * Answers three yes/no questions about a user's rights. Each one checks whether the given
 * privilege list contains a single PrivilegeSet constant.
 */
package com.syrobex.twl.integration;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.util.List;

/**
 * Reads the transcriptionist worklist rights from the user's privilege list.
 */
public final class TranscriptionistWorklistPrivilegeUtils {

    /**
     * Private so the class of static helpers is never instantiated.
     */
    private TranscriptionistWorklistPrivilegeUtils() {
    }

    /**
     * The list must not be null; membership is decided by contains, which uses the elements'
     * equals.
     */
    public static boolean canManageTranscriptionistWorklist(List privileges) {
        return privileges.contains(PrivilegeSet.MANAGE_TRANSCRIPTIONIST_WORKLISTS);
    }

    public static boolean canReserveTranscriptionistWorklistItems(List privileges) {
        return privileges.contains(PrivilegeSet.RESERVE_TRANSCRIPTIONIST_WORKLIST_ITEM);
    }

    public static boolean canManageReportTemplates(List privileges) {
        return privileges.contains(PrivilegeSet.MANAGE_REPORT_TEMPLATES);
    }
}
