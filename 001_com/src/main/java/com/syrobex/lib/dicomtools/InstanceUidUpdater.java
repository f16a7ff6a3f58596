/*
 * Gives each updated object the fixed study and series UIDs and a SOP instance UID built from the
 * series UID, a dot and a suffix. The suffix is either an internal counter starting at 1 or the
 * object's value at constant 430. Uid.verifyUid checks both constructor inputs and every generated
 * UID.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class InstanceUidUpdater implements DicomObjectUpdater {

    private final String mStudyInstanceUid;
    private final String mSeriesInstanceUid;
    private final boolean mUseInstanceNumberForSopSuffix;

    private int mSopSuffixIndex = 1;

    public InstanceUidUpdater(String studyInstanceUid, String seriesInstanceUid, boolean useInstanceNumberForSopSuffix) {
        validateUid("study", studyInstanceUid);
        validateUid("series", seriesInstanceUid);
        mStudyInstanceUid = studyInstanceUid;
        mSeriesInstanceUid = seriesInstanceUid;
        mUseInstanceNumberForSopSuffix = useInstanceNumberForSopSuffix;
    }

    private static void validateUid(String uidType, String uid) {
        if (!Uid.verifyUid(uid)) {
            throw new IllegalArgumentException("Invalid " + uidType + " instance UID [" + uid + "]");
        }
    }

    public InstanceUidUpdater(String studyInstanceUid, String seriesInstanceUid) {
        this(studyInstanceUid, seriesInstanceUid, false);
    }

    public void update(DicomObject dcm) throws DicomException {
        // Example: series 1.2.3 on the third counter-based update gives 1.2.3.3.
        String newSopInstanceUid = mSeriesInstanceUid + "." + getSopSuffix(dcm);
        // The check runs before any set call, so a rejected UID leaves the object untouched,
        // although the counter has already advanced.
        if (!Uid.verifyUid(newSopInstanceUid)) {
            throw new DicomException("Invalid SOP instance UID [" + newSopInstanceUid + "]");
        }
        dcm.set(425, mStudyInstanceUid);
        dcm.set(426, mSeriesInstanceUid);
        dcm.set(63, newSopInstanceUid);
    }

    private int getSopSuffix(DicomObject dcm) throws DicomException {
        if (mUseInstanceNumberForSopSuffix) {
            int instanceNumber = dcm.getI(430);
            if (instanceNumber < 0 || instanceNumber == Integer.MAX_VALUE) {
                throw new DicomException(
                        "Updater using instance number as SOP instance UID suffix, but instance number invalid: "
                                + instanceNumber);
            }
            return instanceNumber;
        }
        // Post-increment means the first object gets 1, and the counter moves only in counter
        // mode.
        return mSopSuffixIndex++;
    }
}
