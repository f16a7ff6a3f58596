package com.syrobex.lib.imaging.transform;

/**
 * How two vectors point relative to each other, judged by the cosine of the angle between them.
 */
public enum VectorOrientation {
    PARALLEL, ANTI_PARALLEL, NOT_PARALLEL;

    /**
     * PARALLEL when the cosine is at least minCosine, ANTI_PARALLEL when it is at most -minCosine,
     * else NOT_PARALLEL.
     */
    public static VectorOrientation computeOrientation(double minCosine, Coordinate4D v1, Coordinate4D v2) {
        double cosine = v1.cosineAngle(v2);
        if (cosine >= minCosine) {
            return PARALLEL;
        }
        return cosine <= -minCosine ? ANTI_PARALLEL : NOT_PARALLEL;
    }

    /** Whether the vectors lie along one line, pointing the same way or opposite ways. */
    public static boolean isParallel(double minCosine, Coordinate4D v1, Coordinate4D v2) {
        return computeOrientation(minCosine, v1, v2) != NOT_PARALLEL;
    }
}
