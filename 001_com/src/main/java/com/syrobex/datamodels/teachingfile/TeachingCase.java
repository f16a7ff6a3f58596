/*
 * Holds a teaching case's text fields, keywords, codes, access level and audit data as bean
 * properties, named in a fixed property list. It also holds series UIDs, patient id and study
 * date, which that list leaves out. getProperties reports the list, and each property is read and
 * written through its own getter and setter. A case not yet on the server gets an id from the same
 * generator as collections, and isModifiableBy decides edit rights from the creator and the access
 * level.
 */
package com.syrobex.datamodels.teachingfile;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A teaching case: a set of series with its diagnosis, history and notes, under an access level.
 */
public class TeachingCase extends AbstractDataModel implements Accessible {
    /**
     * The properties, read and written through the getters and setters of the same name.
     */
    public static final class Property {
        public static final ModelProperty CaseId = new ModelProperty(String.class, "CaseId");
        public static final ModelProperty Description = new ModelProperty(String.class, "Description");
        public static final ModelProperty Anatomy = new ModelProperty(String.class, "Anatomy");
        public static final ModelProperty Pathology = new ModelProperty(String.class, "Pathology");
        public static final ModelProperty Diagnosis = new ModelProperty(String.class, "Diagnosis");
        public static final ModelProperty ClinicalHistory = new ModelProperty(String.class, "ClinicalHistory");
        public static final ModelProperty ClinicalImpression = new ModelProperty(String.class, "ClinicalImpression");
        public static final ModelProperty ReasonForStudy = new ModelProperty(String.class, "ReasonForStudy");
        public static final ModelProperty Notes = new ModelProperty(String.class, "Notes");
        /**
         * The List type says nothing of the element type, so keyword entries are not checked here.
         */
        public static final ModelProperty Keywords = new ModelProperty(List.class, "Keywords");
        public static final ModelProperty AcrCodes = new ModelProperty(List.class, "AcrCodes");
        /**
         * The field shares its name with the enum, but AccessLevel.class still names the enum
         * because a class literal is resolved as a type.
         */
        public static final ModelProperty AccessLevel = new ModelProperty(AccessLevel.class, "AccessLevel");
        public static final ModelProperty CreatedBy = new ModelProperty(String.class, "CreatedBy");
        public static final ModelProperty CreatedOn = new ModelProperty(Date.class, "CreatedOn");
        public static final ModelProperty LastModifiedBy = new ModelProperty(String.class, "LastModifiedBy");
        public static final ModelProperty LastModifiedOn = new ModelProperty(Date.class, "LastModifiedOn");

        /**
         * The constructor is private, so Property serves only as a holder of constants.
         */
        private Property() {
        }
    }

    /**
     * Holds all sixteen properties in a fixed order; Arrays.asList gives a fixed-size list, so add
     * or remove on it throws, and a new Property constant is not reported by getProperties unless
     * it is also added here.
     */
    private static final List PROPERTIES = Arrays.asList(new ModelProperty[] {Property.CaseId, Property.Description, Property.Anatomy, Property.Pathology, Property.Diagnosis, Property.ClinicalHistory, Property.ClinicalImpression, Property.ReasonForStudy, Property.Notes, Property.Keywords, Property.AcrCodes, Property.AccessLevel, Property.CreatedBy, Property.CreatedOn, Property.LastModifiedBy, Property.LastModifiedOn});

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
    private AccessLevel mAccessLevel;
    private String mCreatedBy;
    private Date mCreatedOn;
    private String mLastModifiedBy;
    private Date mLastModifiedOn;
    /**
     * Starts as an empty list, and setSeriesUids copies its argument (a null argument throws), so
     * getSeriesUids never returns null.
     */
    private List mSeriesUids = new ArrayList();
    /**
     * Patient id and study date are not in PROPERTIES, so code that walks getProperties does not
     * see them.
     */
    private String mPatientId;
    private Date mStudyDate;

    /**
     * Every case returns the same static list instance.
     */
    public Collection getProperties() {
        return PROPERTIES;
    }

    public String getCaseId() {
        return mCaseId;
    }

    public void setCaseId(String value) {
        mCaseId = value;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        mDescription = value;
    }

    public String getAnatomy() {
        return mAnatomy;
    }

    public void setAnatomy(String value) {
        mAnatomy = value;
    }

    public String getPathology() {
        return mPathology;
    }

    public void setPathology(String value) {
        mPathology = value;
    }

    public String getDiagnosis() {
        return mDiagnosis;
    }

    public void setDiagnosis(String value) {
        mDiagnosis = value;
    }

    public String getClinicalHistory() {
        return mClinicalHistory;
    }

    public void setClinicalHistory(String value) {
        mClinicalHistory = value;
    }

    public String getClinicalImpression() {
        return mClinicalImpression;
    }

    public void setClinicalImpression(String value) {
        mClinicalImpression = value;
    }

    public String getReasonForStudy() {
        return mReasonForStudy;
    }

    public void setReasonForStudy(String value) {
        mReasonForStudy = value;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String value) {
        mNotes = value;
    }

    public List getKeywords() {
        return mKeywords;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through in the
     * case.
     */
    public void setKeywords(List value) {
        mKeywords = value;
    }

    public List getAcrCodes() {
        return mAcrCodes;
    }

    public void setAcrCodes(List value) {
        mAcrCodes = value;
    }

    public AccessLevel getAccessLevel() {
        return mAccessLevel;
    }

    public void setAccessLevel(AccessLevel value) {
        mAccessLevel = value;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String value) {
        mCreatedBy = value;
    }

    public Date getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(Date value) {
        mCreatedOn = value;
    }

    public String getLastModifiedBy() {
        return mLastModifiedBy;
    }

    public void setLastModifiedBy(String value) {
        mLastModifiedBy = value;
    }

    public Date getLastModifiedOn() {
        return mLastModifiedOn;
    }

    public void setLastModifiedOn(Date value) {
        mLastModifiedOn = value;
    }
    /**
     * The series of the case, by series instance UID.
     */
    public List getSeriesUids() {
        // Returns the live list, so a caller's changes alter the case directly.
        return mSeriesUids;
    }

    public void setSeriesUids(Collection seriesUids) {
        // Copies the collection, so later changes to the caller's collection don't reach the case.
        mSeriesUids = new ArrayList(seriesUids);
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setPatientId(String patientId) {
        mPatientId = patientId;
    }

    public Date getStudyDate() {
        return mStudyDate;
    }

    public void setStudyDate(Date studyDate) {
        mStudyDate = studyDate;
    }

    /**
     * Marks a case not yet stored on the server, giving it a temporary id.
     */
    public void setTemporaryId(int number) {
        // For number 3 the id becomes "New-3", the same format TeachingCollection uses.
        mCaseId = TeachingCollection.generateTemporaryId(number);
    }


    public boolean isModifiableBy(String userName) {
        // True for a case with no creator, for its creator (exact, case-sensitive match) or for
        // any user when the level is PUBLIC. So a READONLY case created by "a" is not modifiable
        // by "b", while a PUBLIC one is; a null userName matches only when there is no creator.
        return mCreatedBy == null || mCreatedBy.equals(userName) || mAccessLevel == AccessLevel.PUBLIC;
    }

    public String toString() {
        // Uses the runtime class name, for example "TeachingCase[New-3, Chest film]".
        return getClass().getSimpleName() + "[" + mCaseId + ", " + mDescription + "]";
    }
}
