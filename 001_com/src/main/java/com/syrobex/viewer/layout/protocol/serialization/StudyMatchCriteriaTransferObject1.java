/*
 * Holds the three Match objects of a StudyMatchCriteria, from the primary, secondary and tertiary
 * getters, and rebuilds the criteria from them in that same order on read.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;

public class StudyMatchCriteriaTransferObject1 {
    private Match mStudyDescriptionMatch;
    private Match mProcedureCodeMatch;
    private Match mUniformStudyDescriptorMatch;

    public StudyMatchCriteriaTransferObject1() {
    }

    public StudyMatchCriteriaTransferObject1(StudyMatchCriteria studyMatchCriteria) {
        // Each getter result is wrapped in a new Match before it is stored.
        mStudyDescriptionMatch = new Match(studyMatchCriteria.getPrimaryMatch());
        mProcedureCodeMatch = new Match(studyMatchCriteria.getSecondaryMatch());
        mUniformStudyDescriptorMatch = new Match(studyMatchCriteria.getTertiaryMatch());
    }

    public StudyMatchCriteria readResolve() {
        return new StudyMatchCriteria(mStudyDescriptionMatch, mProcedureCodeMatch, mUniformStudyDescriptorMatch);
    }

}
