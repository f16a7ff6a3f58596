package com.syrobex.twl.integration;

import java.util.Set;

/**
 * The logged-in user as the transcriptionist worklist sees it.
 */
public interface TranscriptionistDataServiceUser {

    String getUsername();

    Set getOrganizations();
}
