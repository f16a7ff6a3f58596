/*
 * Holds the configured order status codes, their descriptions and the sequence in which statuses
 * advance, and answers lookups and ordering questions over them. The constructor validates the
 * three inputs, then keeps the key-to-code map, builds a code-to-description map from both maps
 * and keeps the transition list. The status shortcuts and getCode resolve a status key to its
 * configured code, and getDescription turns a code into display text. compareStatus and
 * orderStatusComparator rank codes by their position in the transition sequence.
 */
package com.syrobex.datamodels.worklistcommon.util;

import DataStructures.CollectionUtilities;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works in conjunction with the following sections of the PACS.cfg
 * <pre>
 * [ORDER_STATUS_CODES]
 * [ORDER_STATUS_CODES_DESCRIPTION]
 * [Hl7GatewayServer]
 * STATE_TRANSITION_MAP
 * </pre>
 */
public class Hl7OrderStatusConfig {
    /**
     * Keys whose codes are found in:
     * <pre>[PACS][ORDER_STATUS_CODES]</pre>
     * located in PACS.cfg
     */
    public static final String KEY_ORDER_SCHEDULED_STATUS = "ORDER_SCHEDULED_STATUS";
    public static final String KEY_ORDER_PATIENT_ARRIVED_STATUS = "ORDER_PATIENT_ARRIVED_STATUS";
    public static final String KEY_ORDER_VALIDATED_STATUS = "ORDER_VALIDATED_STATUS";
    public static final String KEY_ORDER_PENDING_COMPLETION_STATUS = "ORDER_PENDING_COMPLETION_STATUS";
    public static final String KEY_ORDER_COMPLETED_STATUS = "ORDER_COMPLETED_STATUS";
    public static final String KEY_ORDER_DICTATED_STATUS = "ORDER_DICTATED_STATUS";
    public static final String KEY_ORDER_TRANSCRIBED_STATUS = "ORDER_TRANSCRIBED_STATUS";
    public static final String KEY_REPORT_PENDING_STATUS = "REPORT_PENDING_STATUS";
    public static final String KEY_REPORT_AVAILABLE_STATUS = "REPORT_AVAILABLE_STATUS";
    public static final String KEY_ORDER_CANCELLED_STATUS = "ORDER_CANCELLED_STATUS";
    public static final String KEY_REPORT_PRELIMINARY_STATUS = "REPORT_PRELIMINARY_STATUS";
    public static final String KEY_PRIOR_ORDER_STATUS = "PRIOR_ORDER_STATUS";

    /**
     * Only these keys are checked at construction; the other KEY_ constants may be absent, in
     * which case their getCode lookups throw.
     */
    private static final String[] REQUIRED_KEYS = new String[] {
            KEY_ORDER_PATIENT_ARRIVED_STATUS,
            KEY_ORDER_COMPLETED_STATUS,
            KEY_REPORT_AVAILABLE_STATUS };

    private final Map<String, String> mCodesByKey;
    private final Map<String, String> mDescriptionsByCode;
    /**
     * Order matters here: a code's index in this list is its rank in compareStatus.
     */
    private final List<String> mTransitionSequence;

    /**
     * @throws IllegalArgumentException if codesArray or descriptions array do not contain 'requiredKeys'
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Hl7OrderStatusConfig(final Map<String, String> pCodesArray, final Map<String, String> pDescriptionsArray,
            final List<String> pTransitionSequence) throws IllegalArgumentException {
        // Validation runs first, so a bad config throws IllegalArgumentException before any map is
        // built.
        validate(pCodesArray, pDescriptionsArray, pTransitionSequence);
        mCodesByKey = CollectionUtilities.finalMap(pCodesArray);
        // Built from mCodesByKey so that descriptions line up with the same codes getCode returns.
        mDescriptionsByCode = mapDescriptionsByCode(mCodesByKey, pDescriptionsArray);
        mTransitionSequence = CollectionUtilities.<String> finalList(pTransitionSequence);
    }

    public List<String> getTransitionSequence() {
        return mTransitionSequence;
    }

    /**
     * Backed by a required key that validate checked for, unlike statusDictated, statusTranscribed
     * and statusScheduled, whose keys are optional and throw from getCode when missing.
     */
    public String statusCompleted() {
        return getCode(Hl7OrderStatusConfig.KEY_ORDER_COMPLETED_STATUS);
    }

    public String statusPatientArrived() {
        return getCode(Hl7OrderStatusConfig.KEY_ORDER_PATIENT_ARRIVED_STATUS);
    }

    public String statusReportAvailable() {
        return getCode(Hl7OrderStatusConfig.KEY_REPORT_AVAILABLE_STATUS);
    }

    public String statusDictated() {
        return getCode(Hl7OrderStatusConfig.KEY_ORDER_DICTATED_STATUS);
    }

    public String statusTranscribed() {
        return getCode(Hl7OrderStatusConfig.KEY_ORDER_TRANSCRIBED_STATUS);
    }

    public String statusScheduled() {
        return getCode(KEY_ORDER_SCHEDULED_STATUS);
    }

    public boolean isContainedInTransitionSequence(final String pCode) {
        return mTransitionSequence.contains(pCode);
    }

    /**
     * If no description is found, the given code is returned.
     */
    public String getDescription(final String pCode) {
        final String aDescription = mDescriptionsByCode.get(pCode);
        // Codes whose key had no description were mapped to null, so they also fall back to the
        // code here.
        return (aDescription != null ? aDescription : pCode);
    }

    /**
     * @return a -ve integer, 0, or a +ve integer as pStatus is less than, equal to, or greater than pOtherStatus.
     */
    public int compareStatus(final String pStatus, final String pOtherStatus) {
        // Subtracting two indices in the range 0 to Integer.MAX_VALUE cannot overflow. With the
        // sequence [A, B, C], compareStatus(C, A) is 2 - 0 = 2. A code outside the list ranks
        // after every listed code, and two such codes compare equal.
        return getStatusCodeTransitionIndex(pStatus) - getStatusCodeTransitionIndex(pOtherStatus);
    }

    /**
     * @return a comparator ordering status codes by their position in the transition sequence
     */
    public Comparator<String> orderStatusComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(final String pStatus, final String pOtherStatus) {
                return compareStatus(pStatus, pOtherStatus);
            }
        };
    }

    /**
     * @throws IllegalArgumentException when this instance does not contain code.
     * @param pCode key of the code, e.g. "ORDER_DICTATED_STATUS"
     */
    public String getCode(final String pCode) {
        final String aCode = mCodesByKey.get(pCode);
        // A missing key and a null code both throw here rather than returning null.
        if (aCode == null) throw new IllegalArgumentException("Cannot determine status code for key: " + pCode);
        return aCode;
    }

    private int getStatusCodeTransitionIndex(final String aStatus) {
        final int aIndex = mTransitionSequence.indexOf(aStatus);
        if (aIndex == -1) {
            // Unknown codes get the largest index so they sort last.
            return Integer.MAX_VALUE;
        }
        return aIndex;
    }

    private static Map<String, String> mapDescriptionsByCode(final Map<String, String> pCodesArray, final Map<String, String> pDescriptionsArray) {
        final Map<String, String> aMap = new HashMap<String, String>();
        for (final Object aKeyObj : pCodesArray.keySet()) {
            final String aKey = (String) aKeyObj;
            // If two keys share a code, the later key in iteration order decides that code's
            // description; a key with no description stores null.
            aMap.put(pCodesArray.get(aKey), pDescriptionsArray.get(aKey));
        }
        return CollectionUtilities.finalMap(aMap);
    }

    private static void validate(final Map<String, String> pCodesArray, final Map<String, String> pDescriptionsArray, final List<String> pTransitionSequence) {
        // Stops at the first required key that fails. For each key it checks the code map, then
        // the description map, then whether the transition sequence contains that key's code.
        for (final String aKey : REQUIRED_KEYS) {
            if (!pCodesArray.containsKey(aKey))
                throw new IllegalArgumentException("codesbyKey map (aka: PACS.cfg [ORDER_STATUS_CODES]) does not contain required key: " + aKey);
            if (!pDescriptionsArray.containsKey(aKey))
                throw new IllegalArgumentException(
                        "Status code description map (aka: PACS.cfg [ORDER_STATUS_CODES_DESCRIPTION]) does not contain required key: " + aKey);
            if (!pTransitionSequence.contains(pCodesArray.get(aKey)))
                throw new IllegalArgumentException(
                        "Status code transition sequence (aka: PACS.cfg [Hl7GatewayServer]STATE_TRANSITION_MAP) does not contain required key: " + aKey);
        }
    }
}
