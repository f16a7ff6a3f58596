/*
 * Strips the post fix from accession numbers arriving from PowerScribe and later restores the
 * original IV numbers, keeping a cache per report id of which stripped number belongs to which IV
 * number. Incoming numbers are stripped through the wrapped PostFixStripper, and callers record
 * each stripped/IV pair with addToCache. The applyPostFix overloads then look those pairs up by
 * report id, so the pairs must be cached first. Whether conversion happens is decided once at
 * construction; when it is off, applyPostFix returns its input unchanged.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Class to handling stripping and applying of the Post Fix on the accession numbers. Internally this class maintains a
 * cache of data. This allows the class to keep track of the accession numbers that came in from PowerScribe when the
 * changes in relation to a report occur. This is necessary as these accession numbers can change as the report is
 * worked on.
 *
 */
public class PowerscribePostFixStripper {

    private final PostFixStripper mPostFixStripper;
    private final boolean mDoConversion;
    /**
     * Keyed by report id. LinkedHashMultimap keeps each report's entries in insertion order and
     * ignores a put equal to an existing entry. Because PowerscribeCacheItem equality leaves out
     * the IV number, a second IV number for the same report and PowerScribe number is dropped.
     */
    private final Multimap<Integer, PowerscribeCacheItem> mMroIdToPowerscribe = LinkedHashMultimap.create();

    public PowerscribePostFixStripper(PostFixStripper postStripper) {
        mPostFixStripper = postStripper;
        // Read only once here; isEnabled and both applyPostFix overloads use this stored value
        // rather than asking the stripper again.
        mDoConversion = mPostFixStripper.hasPostFixIds();
    }

    public boolean isEnabled() {
        return mDoConversion;
    }

    /**
     * Strips all the numbers through the wrapped stripper in one call and wraps each result, in
     * the order the stripper returns them. This runs whether or not conversion is enabled.
     */
    ImmutableList<PowerscribeAccessionNumber> stripPostFix(String[] accessionNumbers) {
        printTrace("Stripping post fix for accession numbers: " + Arrays.toString(accessionNumbers));
        Builder<PowerscribeAccessionNumber> builder = ImmutableList.builder();
        for (String ptmpAcc : mPostFixStripper.stripPostFix(accessionNumbers)) {
            builder.add(new PowerscribeAccessionNumber(ptmpAcc));
        }
        ImmutableList<PowerscribeAccessionNumber> newAccessionNumbers = builder.build();
        printTrace("Post fix stripped accession numbers: " + newAccessionNumbers);
        return newAccessionNumbers;
    }

    PowerscribeAccessionNumber stripPostFix(String accessionNumber) {
        printTrace("Stripping post fix for accession number: " + accessionNumber);
        PowerscribeAccessionNumber newAccessionNumber =
                new PowerscribeAccessionNumber(mPostFixStripper.stripPostFix(accessionNumber));
        printTrace("Post fix stripped accession number: " + newAccessionNumber);
        return newAccessionNumber;
    }

    /**
     * When conversion is on, the passed numbers are only logged, and the result is every IV number
     * cached for the report in the order they were added. For example, after addToCache(7, [p1,
     * p2], ["iv1", "iv2"]) this returns ["iv1", "iv2"] for report 7.
     */
    public String[] applyPostFix(int reportId, String[] accessionNumbers) {
        printTrace("Re-applying the post fix for report: " + reportId + " with accession numbers: "
                + StringJoin.arrayJoin(accessionNumbers, ","));
        String[] newAccessionNumbers = accessionNumbers;

        if (mDoConversion) {
            newAccessionNumbers = getIvAccessionNumbers(reportId);
        }
        printTrace("The post fixed accession numbers for mroid: " + reportId + " are: "
                + StringJoin.arrayJoin(newAccessionNumbers, ","));
        return newAccessionNumbers;
    }

    /**
     * When conversion is on, returns the cached IV number paired with this PowerScribe number for
     * the report, or null if that pair was never cached.
     */
    public String applyPostFix(int reportId, String accessionNumber) {
        printTrace("Re-applying the post fix for report: " + reportId + " with accession numbers: " + accessionNumber);
        String newAccessionNumber = accessionNumber;

        if (mDoConversion) {
            newAccessionNumber = getIvAccessionNumber(reportId, accessionNumber);
        }
        printTrace("The post fixed accession number for mroid: " + reportId + " is: " + newAccessionNumber);
        return newAccessionNumber;
    }

    /**
     * Pairs the two inputs by index while walking the IV array. The PowerScribe list therefore
     * needs at least as many items, otherwise get throws IndexOutOfBoundsException, and any extra
     * PowerScribe items are not cached.
     */
    public void addToCache(int reportId, List<PowerscribeAccessionNumber> pwsAccessionNumbers,
            String[] ivAccessionNumbers) {

        for (int i = 0; i < ivAccessionNumbers.length; i++) {
            addToCache(reportId, pwsAccessionNumbers.get(i), ivAccessionNumbers[i]);
        }
    }

    public void addToCache(int reportId, PowerscribeAccessionNumber pwsAccessionNumber, String ivAccessionNumber) {
        printTrace("Adding to cache, mroId: " + reportId + ", powerscribe Acc. Num: " + pwsAccessionNumber
                + ", IV Acc. Num: " + ivAccessionNumber);
        final PowerscribeCacheItem item = new PowerscribeCacheItem(reportId, pwsAccessionNumber.getAccessionNumber(),
                ivAccessionNumber);
        mMroIdToPowerscribe.put(reportId, item);
    }

    /**
     * Caches the same pair under each report id; for example, ids {3, 4} add two entries.
     */
    public void addToCache(Collection<Integer> reportIds, PowerscribeAccessionNumber pwsAccessionNumber,
            String ivAccessionNumber) {
        for (int reportId : reportIds) {
            addToCache(reportId, pwsAccessionNumber, ivAccessionNumber);
        }
    }

    private String[] getIvAccessionNumbers(int reportId) {
        // An unknown report id gives an empty collection from the multimap, so the result is then
        // an empty array.
        Collection<PowerscribeCacheItem> allCacheEntriesForReport = mMroIdToPowerscribe.get(reportId);
        List<String> ivAccessions = Lists.newArrayList();
        for (PowerscribeCacheItem item : allCacheEntriesForReport) {
            ivAccessions.add(item.mIvAccessionNumber);
        }
        String[] ivAccessionArray = ivAccessions.toArray(new String[ivAccessions.size()]);
        return ivAccessionArray;
    }

    // This is assuming the accessions are unique per report; the first match is returned.
    private String getIvAccessionNumber(int reportId, String pwsAccessionNumber) {
        // Scans the report's entries in insertion order. The multimap rejects a second entry with
        // the same report and PowerScribe number, so at most one entry can match.
        Collection<PowerscribeCacheItem> allCacheEntriesForReport = mMroIdToPowerscribe.get(reportId);
        for (PowerscribeCacheItem item : allCacheEntriesForReport) {
            if (item.mPowerscribeAccessionNumber.equals(pwsAccessionNumber)) {
                return item.mIvAccessionNumber;
            }
        }
        return null;
    }

    private static void printTrace(String message) {
        DebugUtilities.printTrace("PowerscribePostFixStripper: " + message);
    }

    /**
     * One cached pairing. Its equals and hashCode use only the report id and PowerScribe number,
     * which is why the multimap keeps the first IV number recorded for that pair.
     */
    static class PowerscribeCacheItem {

        final int mMroId;
        final String mPowerscribeAccessionNumber;
        final String mIvAccessionNumber;

        PowerscribeCacheItem(int mroId, String pwsAccessionNumber, String ivAccessionNumber) {
            mMroId = mroId;
            mPowerscribeAccessionNumber = pwsAccessionNumber;
            mIvAccessionNumber = ivAccessionNumber;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + mMroId;
            result = prime * result
                    + ((mPowerscribeAccessionNumber == null) ? 0 : mPowerscribeAccessionNumber.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PowerscribeCacheItem other = (PowerscribeCacheItem)obj;
            if (mMroId != other.mMroId) {
                return false;
            }
            if (mPowerscribeAccessionNumber == null) {
                if (other.mPowerscribeAccessionNumber != null) {
                    return false;
                }
            } else if (!mPowerscribeAccessionNumber.equals(other.mPowerscribeAccessionNumber)) {
                return false;
            }
            return true;
        }
    }
}
