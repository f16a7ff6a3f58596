/*
 * Converts a TeachingCase to a transfer object and back. The constructor reads the nineteen case
 * values through getters and copies the keyword, ACR code and series uid lists. readResolve builds
 * a fresh case with the no-argument constructor and sets each value back through its setter, in
 * the same order.
 */
package com.syrobex.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Carries a TeachingCase across the wire.
 */
public class TeachingCaseTransferObject1 {

    private String mCaseId;
    private String mDescription;
    private String mAnatomy;
    private String mPathology;
    private String mDiagnosis;
    private String mClinicalHistory;
    private String mClinicalImpression;
    private String mReasonForStudy;
    private String mNotes;
    private List mKeywords;
    private List mAcrCodes;
    /**
     * Held as the model type AccessLevel, with no conversion here.
     */
    private AccessLevel mAccessLevel;
    private String mCreatedBy;
    /**
     * Dates are kept as the getters return them; no copy is made here.
     */
    private Date mCreatedOn;
    private String mLastModifiedBy;
    private Date mLastModifiedOn;
    private List mSeriesUids;
    private String mPatientId;
    private Date mStudyDate;

    public TeachingCaseTransferObject1() {
    }

    public TeachingCaseTransferObject1(TeachingCase teachingCase) {
        mCaseId = teachingCase.getCaseId();
        mDescription = teachingCase.getDescription();
        mAnatomy = teachingCase.getAnatomy();
        mPathology = teachingCase.getPathology();
        mDiagnosis = teachingCase.getDiagnosis();
        mClinicalHistory = teachingCase.getClinicalHistory();
        mClinicalImpression = teachingCase.getClinicalImpression();
        mReasonForStudy = teachingCase.getReasonForStudy();
        mNotes = teachingCase.getNotes();
        // Keywords and ACR codes are copied only when present, so a null list stays null.
        mKeywords = teachingCase.getKeywords() == null ? null : new ArrayList(teachingCase.getKeywords());
        mAcrCodes = teachingCase.getAcrCodes() == null ? null : new ArrayList(teachingCase.getAcrCodes());
        mAccessLevel = teachingCase.getAccessLevel();
        mCreatedBy = teachingCase.getCreatedBy();
        mCreatedOn = teachingCase.getCreatedOn();
        mLastModifiedBy = teachingCase.getLastModifiedBy();
        mLastModifiedOn = teachingCase.getLastModifiedOn();
        // Unlike the two lists above, series uids get no null check: getSeriesUids must return a
        // non-null list, or the ArrayList constructor throws NullPointerException.
        mSeriesUids = new ArrayList(teachingCase.getSeriesUids());
        mPatientId = teachingCase.getPatientId();
        mStudyDate = teachingCase.getStudyDate();
    }

    public TeachingCase readResolve() {
        // Starts from a no-argument case, so any case value not held here keeps whatever default
        // that constructor gives.
        TeachingCase teachingCase = new TeachingCase();
        teachingCase.setCaseId(mCaseId);
        teachingCase.setDescription(mDescription);
        teachingCase.setAnatomy(mAnatomy);
        teachingCase.setPathology(mPathology);
        teachingCase.setDiagnosis(mDiagnosis);
        teachingCase.setClinicalHistory(mClinicalHistory);
        teachingCase.setClinicalImpression(mClinicalImpression);
        teachingCase.setReasonForStudy(mReasonForStudy);
        teachingCase.setNotes(mNotes);
        // The held lists are handed to the setters as they are; whether the case copies them is up
        // to TeachingCase.
        teachingCase.setKeywords(mKeywords);
        teachingCase.setAcrCodes(mAcrCodes);
        teachingCase.setAccessLevel(mAccessLevel);
        teachingCase.setCreatedBy(mCreatedBy);
        teachingCase.setCreatedOn(mCreatedOn);
        teachingCase.setLastModifiedBy(mLastModifiedBy);
        teachingCase.setLastModifiedOn(mLastModifiedOn);
        teachingCase.setSeriesUids(mSeriesUids);
        teachingCase.setPatientId(mPatientId);
        teachingCase.setStudyDate(mStudyDate);
        return teachingCase;
    }
}
