package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the raw integer status and maps it through Status; codes not in the enum match none of the
 * checks.
 */
public class Powerscribe360ReportStatus implements RadWhereReportStatus {
    public static final RadWhereReportStatusCreator REPORT_STATUS_CREATOR = new RadWhereReportStatusCreator() {

        @Override
        public RadWhereReportStatus createReportStatus(int radwhereReportStatus) {
            return Powerscribe360ReportStatus.createReportStatus(radwhereReportStatus);
        }
    };

    /**
     * Filled by the Status constructors, so it is empty until the Status enum is first loaded.
     */
    static final Map LOOKUP = new HashMap();
    private final int mStatus;

    private Powerscribe360ReportStatus(int drStatus) {
        mStatus = drStatus;
    }

    public static Powerscribe360ReportStatus createReportStatus(int drStatus) {
        return new Powerscribe360ReportStatus(drStatus);
    }

    @Override
    public boolean isDraft() {
        // lookup returns null for unlisted codes, so every is-check returns false for them.
        return Status.lookup(mStatus) == Status.DRAFT;
    }

    @Override
    public boolean isPreliminary() {
        // Wet-read, pending correction and pending signature all count as preliminary.
        return Status.lookup(mStatus) == Status.PENDING_SIGNATURE
            || Status.lookup(mStatus) == Status.WETREAD || Status.lookup(mStatus) == Status.PENDING_CORRECTION;
    }

    @Override
    public boolean isFinal() {
        return Status.lookup(mStatus) == Status.FINAL;
    }

    @Override
    public boolean isDiscarded() {
        return Status.lookup(mStatus) == Status.DISCARDED;
    }

	public enum Status
	{
		DISCARDED(			 -1),	// The associated report has been discarded.
		UNKNOWN(			  0),		// The last known state could not be determined from the provided object.
		WETREAD(			  1),		// The last known state was wet-read.
		DRAFT(				  2),		// The dictation is the signee's ready draft for dictation retrieval
		PENDING_CORRECTION(	  3),	// The last known state was pending correction.
		CORRECTED(			  4),		// Signed report was corrected.
		CORRECTION_REJECTED(  5),	// Report has not been corrected due to correction rejection.
		PENDING_SIGNATURE( 	  6),	// A preliminary report is commit to PR ready for signature (by someone else).
		SIGN_REJECTED( 		  7),	// Report was returned unsigned due to sign rejection.
		FINAL(				  8);  	// A finalized report was committed to PR but not signed.

		private final int intValue;

		private Status(int value) {
			intValue = value;
			// Each constant registers its own code, so lookup(2) gives DRAFT.
			LOOKUP.put(value, this);
		}

		public static Status lookup(int value)
		{
			return (Status)LOOKUP.get(value);
		}

		public int getValue() {
			return intValue;
		}
	}

}
