package com.syrobex.viewer.mammocad.model;

/**
 * The operating points a CAD detection reports: the maximum and the recommended threshold, each
 * null when the report leaves it out.
 */
public class OperatingPoints {
    private final Integer maximumOperatingPoint;
    private final Integer recommendedOperatingPoint;

    public OperatingPoints(Integer maximumOperatingPoint, Integer recommendedOperatingPoint) {
        this.maximumOperatingPoint = maximumOperatingPoint;
        this.recommendedOperatingPoint = recommendedOperatingPoint;
    }

    public Integer getRecommendedOperatingPoint() {
        return recommendedOperatingPoint;
    }

    @Override
    public String toString() {
        return "[Maximum=" + maximumOperatingPoint + ", Recommended=" + recommendedOperatingPoint + "]";
    }
}
