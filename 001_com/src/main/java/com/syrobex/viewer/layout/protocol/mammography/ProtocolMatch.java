/*
 * Immutable result of scoring one protocol against a study and an optional prior, read by the
 * matcher and ordered by the two comparators it hands out.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.Study2;

import com.syrobex.viewer.layout.protocol.ProtocolSequence;

import java.util.Comparator;
import java.util.Date;

class ProtocolMatch {

    private static final double EPSILON = 1.0E-5d;

    final ProtocolSequence protocol;

    /**
     * Null when the protocol was ranked for the current study alone; set to the prior when scoring
     * priors.
     */
    private final Study2 study;

    final int imageTypeCount;

    /**
     * scoreProtocol stores the number of realized steps here, not the protocol's full step count.
     */
    final int stepCount;

    /**
     * scoreProtocol stores the count of distinct prior image types here.
     */
    private final int matchedStepCount;

    final double matchedPercentage;

    ProtocolMatch(ProtocolSequence protocol, Study2 study, int imageTypeCount, int stepCount, int matchedStepCount,
            double matchedPercentage) {

        this.protocol = protocol;
        this.study = study;
        this.imageTypeCount = imageTypeCount;
        this.stepCount = stepCount;
        this.matchedStepCount = matchedStepCount;
        this.matchedPercentage = matchedPercentage;
    }

    public Study2 getStudy() {
        return study;
    }

    public int getImageTypeCount() {
        return imageTypeCount;
    }

    public int getMatchedStepCount() {
        return matchedStepCount;
    }

    public ProtocolSequence getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return protocol.getName() + " (" + imageTypeCount + " image types, " + matchedPercentage
                + " percentage of steps, " + stepCount + " steps)";
    }

    static Comparator imageTypeComparator() {
        return new ProtocolMatchComparator();
    }

    static Comparator dateComparator(Date targetDate) {
        return new ProtocolDateComparator(targetDate);
    }

}
