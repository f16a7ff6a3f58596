/*
 * Holds the peer review state of one prior order for the worklist: an accession number, optionally
 * the full worklist order, and two flags, required and done, whose combination decides whether the
 * review is still pending. The patient id and the reason text are both taken from the order.
 * getPatientId therefore needs the order-based constructor and throws IllegalStateException when
 * there is no order.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExternalPeerReview {

    /**
     * Null when the review was built from an accession number alone; getPatientId checks for this
     * before dereferencing it.
     */
    private final WorklistOrder mWorklistOrder;
    private final String mAccessionNumber;

    /**
     * Starts false and only becomes true through setDone; nothing here clears it again.
     */
    private boolean mIsDone;
    private boolean mIsRequired;

    public ExternalPeerReview(WorklistOrder worklistOrder, boolean isRequired) {
        mWorklistOrder = worklistOrder;
        mAccessionNumber = worklistOrder.getAccessionNumber();
        mIsRequired = isRequired;
    }

    /**
     * Builds a review with no order, so only the accession number and the flags are usable.
     */
    public ExternalPeerReview(String accessionNumber, boolean isRequired) {
        mAccessionNumber = accessionNumber;
        mWorklistOrder = null;
        mIsRequired = isRequired;
    }

    public WorklistOrder getWorklistOrder() {
        return mWorklistOrder;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public String getPatientId() {
        if (mWorklistOrder == null) {
            throw new IllegalStateException("No worklist order");
        }
        return mWorklistOrder.getPatient().getPatientId();
    }

    public void setRequired(boolean required) {
        mIsRequired = required;
    }

    public boolean isRequired() {
        return mIsRequired;
    }

    public void setDone() {
        mIsDone = true;
    }

    public boolean isDone() {
        return mIsDone;
    }

    /**
     * Pending means still owed: a required review that is already done, or one that was never
     * required, is not pending.
     */
    public boolean isPending() {
        return mIsRequired && !mIsDone;
    }

    /**
     * The result is a heading line, then "Acc: " with the accession number, two spaces, the
     * formatted study date, one space and the study description, all produced by the helpers
     * below.
     */
    public String buildReason() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("You are required to conduct a peer review for prior: \n");
        sb.append("Acc: ").append(mAccessionNumber);
        sb.append("  ").append(getStudyDate());
        sb.append(" ").append(getStudyDescription());
        return sb.toString();
    }

    private String getStudyDescription() {
        WorklistOrderDescriptionExtractor descriptionExtractor = new WorklistOrderDescriptionExtractor();
        String studyDescription = descriptionExtractor.extractValue(mWorklistOrder);
        // A missing description becomes empty, so the reason never contains the word null.
        return (studyDescription == null) ? "" : studyDescription;
    }

    private String getStudyDate() {
        // A single space stands in when the order has no study date, so the reason keeps its
        // spacing instead of showing null.
        String studyDate = " ";
        Date date = WorklistOrderUtils.getOrderStudyDate(mWorklistOrder);
        if (date != null) {
            // A new formatter is made on each call; the pattern gives the full month name, a
            // two-digit day, a comma and a four-digit year, with the month name taken from the
            // default locale.
            studyDate = new SimpleDateFormat("MMMM dd',' yyyy").format(date);
        }
        return studyDate;
    }


}
