/*
 * Turns ORDER_PRIORITY entries of the form shown below into WorklistPropertyKey objects and finds
 * the entry whose number is 1. extractWorklistPropertyKey is called once per key and value. It
 * skips entries that are not priority entries or have no value, and rejects values with too few
 * pieces. Otherwise it builds a key ordered by the number in the key name. findStatCasePriority
 * then scans the collected keys, and both methods report bad configuration through the checked
 * PriorityConfigException.
 */
package com.syrobex.datamodels.worklistcommon.util;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// [PACS]
// [ORDER_PRIORITY]
// Priority_1=STAT|ED1E2E|FFFFFF
// Priority_2=Urgent|4CAF50|000000
// Priority_3=Routine|73589F|FFFFFF
public class Hl7OrderPriorityConfig {
    private static final Pattern PRIORITY_KEY_REGEX = Pattern.compile("^Priority_(\\d+)");
    private static final String PRIORITY_SEPARATOR = "|";

    public static Optional<WorklistPropertyKey> extractWorklistPropertyKey(final String pKey, final String pPriorityDescription) throws
        PriorityConfigException {

        // matches() needs the whole key to fit the pattern, so Priority_12 matches while
        // Priority_1x or a bare Priority_ does not.
        final Matcher aKeyMatcher = PRIORITY_KEY_REGEX.matcher(pKey);

        if (!aKeyMatcher.matches()) {
            return Optional.absent();
        }
        if (StringCheck.isStringBlank(pPriorityDescription)) {
            return Optional.absent();
        }
        final List<String> aPriorityDataArray = StringSplit.split(pPriorityDescription, PRIORITY_SEPARATOR);
        // Expect 2 we only care about the first 2 values, the 3rd value is ignored for now
        if (aPriorityDataArray.size() < 2) {
            throw new PriorityConfigException("Invalid Priority Value: " + pPriorityDescription + ". Expected \"humanReadableString|RGB|RGB\"");
        }
        final String aHumanReadableCode = aPriorityDataArray.get(0);
        final String aCodeRgb = aPriorityDataArray.get(1);
        // For Priority_2=Urgent|4CAF50|000000 the ordering is 2, and Urgent and 4CAF50 are the
        // pieces passed on; the third piece is not used.
        final Integer aPriorityOrder = new Integer(aKeyMatcher.group(1));
        final WorklistPropertyKey aWorklistPropertyKey = new WorklistPropertyKey(aHumanReadableCode, aCodeRgb, aPriorityOrder);
        return Optional.of(aWorklistPropertyKey);
    }

    public static WorklistPropertyKey findStatCasePriority(final Collection<WorklistPropertyKey> pHl7OrderPriorities) throws
        PriorityConfigException {

        for (final WorklistPropertyKey aWorklistPropertyKey : pHl7OrderPriorities) {
            // Returns the first key in iteration order with ordering 1; an empty collection, or
            // one with no such key, reaches the exception.
            if (aWorklistPropertyKey.getOrdering() == 1) {
                return aWorklistPropertyKey;
            }
        }
        throw new PriorityConfigException("Priority key collection does not contain a priority 1 key");

    }

    public static class PriorityConfigException extends Exception {
        public PriorityConfigException(final String pMsg) {
            super(pMsg);
        }
    }
}
