/*
 * Builds the transcriptionist worklist's site settings from a control file and then holds them
 * unchanged. The static create method is the only way to build an instance: it checks that the
 * required sections exist, parses the priority codes, finds the stat priority among them, reads
 * the organization and modality lists, the search interval and the priority colour themes, and
 * passes them all to the private constructor. Priority entries that cannot be parsed are logged
 * and skipped, but a missing stat priority makes create fail. The getters return the stored maps
 * as they are, so callers share the same instances.
 */
package com.syrobex.twl.util;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig.PriorityConfigException;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultTranscriptionistWorklistSiteConfiguration implements TranscriptionistWorklistSiteConfiguration {

    /**
     * Fallback search interval in minutes, used by create when the settings section gives no value
     * for periodicSearchInterval.
     */
    static final int DEFAULT_PERIODIC_SEARCH_INTERVAL = 5;
    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS = "TranscriptionistWorklistSettings";
    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_PRIORITY_CODES = "TranscriptionistWorklistPriorityCodes";
    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_ORGANIZATION_CODE_LIST = "TranscriptionistWorklistOrganizationCodeList";
    private static final String SECTION_TRANSCRIPTIONIST_WORKLIST_MODALITY_LIST = "TranscriptionistWorklistModalityList";
    private static final String PERIODIC_SEARCH_INTERVAL_KEY = "periodicSearchIntervalMinutes";
    /**
     * Only these two sections must exist; validateControlData rejects the file if either is
     * absent. The settings and organization code sections are optional and fall back to a default
     * or an empty map.
     */
    private static final List REQUIRED_CONTROL_FILE_SECTIONS = CollectionUtilities.finalList(new String[] {
        SECTION_TRANSCRIPTIONIST_WORKLIST_PRIORITY_CODES,
        SECTION_TRANSCRIPTIONIST_WORKLIST_MODALITY_LIST
    });
    /**
     * Prefix passed to ControlFileUtils.extractPriorityColorMaps to pick out the priority theme
     * sections from the control file.
     */
    private static final String TRANSCRIPTIONIST_PRIORITY_THEME_SECTION_PREFIX = "TranscriptionistWorklistPriorityTheme-";
    private final int mPeriodicSearchInterval;
    /**
     * Keyed by each parsed WorklistPropertyKey's own code, not by the raw key text in the control
     * file. It is an ImmutableMap.
     */
    private final Map mPriorityCodeToHrString;
    private final Map mOrganizationCodeToHrString;
    private final Map mModalityToHrString;
    private final WorklistPropertyKey mStatCasePriority;
    private final Map mPriorityHighlightColorMaps;

    private DefaultTranscriptionistWorklistSiteConfiguration(int periodicSearchInterval, Map priorityCodeToHrString,
                                                             Map organizationCodeToHrString, Map modalityToHrString,
                                                             WorklistPropertyKey statCasePriority,
                                                             Map priorityHighlightColorMaps) {
        mPeriodicSearchInterval = periodicSearchInterval;
        mPriorityCodeToHrString = priorityCodeToHrString;
        mOrganizationCodeToHrString = organizationCodeToHrString;
        mModalityToHrString = modalityToHrString;
        mStatCasePriority = statCasePriority;
        mPriorityHighlightColorMaps = priorityHighlightColorMaps;
    }

    /**
     * Runs the validation before any parsing, so a file without a required section fails before
     * anything is read. A ControlFileException comes from requireSection or from a missing stat
     * priority.
     */
    public static DefaultTranscriptionistWorklistSiteConfiguration create(ControlFile control)
        throws ControlFileException {

        validateControlData(control);

        ImmutableMap priorityMap = parsePriorityList(control);
        // The stat priority is searched only among the keys that parsed, so skipped entries can
        // leave no stat key and make create fail.
        WorklistPropertyKey statCasePriority = findStatCasePriority(priorityMap.values());

        // The organization and modality maps are wrapped in read-only views. The priority map is
        // already immutable. The colour maps are stored unwrapped.
        Map organizationCodeMap = Collections.unmodifiableMap(parseOrganizationCodeList(control));
        Map modalityMap = Collections.unmodifiableMap(parseModalityList(control));

        int periodicSearchInterval =
                control.getInt(SECTION_TRANSCRIPTIONIST_WORKLIST_SETTINGS, PERIODIC_SEARCH_INTERVAL_KEY,
                               DEFAULT_PERIODIC_SEARCH_INTERVAL);

        Map priorityColorMaps =
                ControlFileUtils.extractPriorityColorMaps(control, TRANSCRIPTIONIST_PRIORITY_THEME_SECTION_PREFIX);

        return new DefaultTranscriptionistWorklistSiteConfiguration(periodicSearchInterval, priorityMap,
                                                                    organizationCodeMap, modalityMap, statCasePriority,
                                                                    priorityColorMaps);

    }

    /**
     * Checks every entry of REQUIRED_CONTROL_FILE_SECTIONS in list order; the first missing
     * section throws and stops the loop.
     */
    private static void validateControlData(ControlFile control) throws ControlFileException {
        for (Iterator i = REQUIRED_CONTROL_FILE_SECTIONS.iterator(); i.hasNext(); ) {
            control.requireSection((String) i.next());
        }
    }

    public Map getPriorityKeyMap() {
        return mPriorityCodeToHrString;
    }

    public WorklistPropertyKey getStatCasePriorityKey() {
        return mStatCasePriority;
    }

    public Map getModalityMap() {
        return mModalityToHrString;
    }

    public Map getOrganizationCodeMap() {
        return mOrganizationCodeToHrString;
    }

    public int getPeriodicSearchInterval() {
        return mPeriodicSearchInterval;
    }

    public Map getPriorityHighlightColorMaps() {
        return mPriorityHighlightColorMaps;
    }

    private static Map parseOrganizationCodeList(ControlFile control) {
        Map map = control.GetSectionOrdered(SECTION_TRANSCRIPTIONIST_WORKLIST_ORGANIZATION_CODE_LIST);
        // An absent optional section becomes an empty mutable map, so getters never hand out null
        // for it.
        return (map == null)? Maps.newHashMap(): map;
    }

    private static Map parseModalityList(ControlFile control) {
        Map map = control.GetSectionOrdered(SECTION_TRANSCRIPTIONIST_WORKLIST_MODALITY_LIST);
        return (map == null)? Maps.newHashMap(): map;
    }

    /**
     * Returns an empty map when there is no control object or no priority section. Otherwise each
     * entry is turned into a key, and entries that fail are dropped.
     */
    private static ImmutableMap parsePriorityList(ControlFile control) {
        if (control == null) {
            return ImmutableMap.of();
        }
        Map raw = control.GetSectionOrdered(SECTION_TRANSCRIPTIONIST_WORKLIST_PRIORITY_CODES);
        if (raw == null) {
            return ImmutableMap.of();
        }

        // Guava's builder throws at build() if two entries produce the same code. Keeping the
        // ordered section's entry order also keeps the control file's order in the result.
        ImmutableMap.Builder<String, WorklistPropertyKey> coreMap = ImmutableMap.builder();
        for (Map.Entry entry : (Set<Map.Entry>) raw.entrySet()) {
            Optional<WorklistPropertyKey> key = extractPriorityKey(entry);
            if (key.isPresent()) {
                coreMap.put(key.get().getCode(), key.get());
            }
        }
        return coreMap.build();
    }

    /**
     * Converts a PriorityConfigException into a logged warning and an absent result, so one bad
     * line does not stop the other priorities from loading.
     */
    private static Optional<WorklistPropertyKey> extractPriorityKey(Map.Entry entry) {
        try {
            return Hl7OrderPriorityConfig.extractWorklistPropertyKey((String) entry.getKey(), (String) entry.getValue());
        } catch (PriorityConfigException ex) {
            DebugUtilities.printWarning(ex.getMessage());
            return Optional.absent();
        }
    }

    /**
     * Turns the library's PriorityConfigException into a ControlFileException, so create reports a
     * missing stat priority the same way it reports other control file problems.
     */
    private static WorklistPropertyKey findStatCasePriority(Collection<WorklistPropertyKey> keys)
        throws ControlFileException {

        try {
            return Hl7OrderPriorityConfig.findStatCasePriority(keys);
        } catch (PriorityConfigException ex) {
            throw new ControlFileException("Control file does not contain a stat priority", ex);
        }
    }
}
