/*
 * Read-only view of the worklist's site settings: the priority and modality lookup maps, the stat
 * priority key, the search interval, the highlight colour maps, and the inherited organization
 * mapping.
 */
package com.syrobex.twl.util;

import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;

import java.util.Map;

public interface TranscriptionistWorklistSiteConfiguration extends Hl7OrganizationMapConfiguration {
    Map getPriorityKeyMap();

    WorklistPropertyKey getStatCasePriorityKey();

    Map getModalityMap();

    int getPeriodicSearchInterval();

    Map getPriorityHighlightColorMaps();
}
