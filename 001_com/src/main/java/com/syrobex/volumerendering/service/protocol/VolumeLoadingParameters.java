/*
 * Immutable set of inputs for one volume load. It says which series to read and from where, and
 * how to sort and bound its slices. It also holds the pixel shift and compression settings and who
 * is asking on which connection. Instances come from the constructor or from Builder, which
 * collects values through chained setters and hands them all to the constructor in build. The
 * fields are final, but objects they refer to, such as the bounds, are stored as given.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.volumerendering.lib.client.DicomVolumeBounds;

import java.util.UUID;

/**
 * Data Type containing the volume loading parameters.
 */
public class VolumeLoadingParameters {
    /**
     * The series identity and location are stored as given; none of them is checked for null or
     * emptiness.
     */
    private final String mSeriesLocation;
    private final String mSeriesInstanceUid;
    /**
     * Sorting algorithm name, kept as a plain string and not validated here.
     */
    private final String mSortingAlgorithm;
    /**
     * The first and last slice UIDs are stored independently. This class does not check that they
     * belong to the series or to each other.
     */
    private final String mFirstSliceSopInstanceUid;
    private final String mLastSliceSopInstanceUid;
    /**
     * Stored as given; 0 is also what a Builder yields when the shift is never set.
     */
    private final int mVolumeDataPixelValueShift;
    /**
     * Filled from the constructor's compressionLevel argument. The Builder sets it through
     * setCompressionFraction.
     */
    private final double mCompressionFraction;
    private final DicomVolumeBounds mDicomVolumeBounds;
    /**
     * Caller identity: client, user and session strings, plus a connection UUID.
     */
    private final String mClientId;
    private final String mUsername;
    private final String mSessionId;
    private final UUID mConnectionId;

    /**
     * Arguments are positional and many adjacent ones are Strings, so swapping two still compiles.
     * Builder's named setters keep each value tied to its field.
     */
    public VolumeLoadingParameters(
            final String seriesLocation,
            final String seriesInstanceUid,
            final String sortingAlgorithm,
            final String firstSliceSopInstanceUid,
            final String lastSliceSopInstanceUid,
            final int volumeDataPixelValueShift,
            final double compressionLevel,
            final DicomVolumeBounds volumeBounds,
            final String clientId,
            final String username,
            final String sessionId,
            final UUID connectionId) {
        mSeriesLocation = seriesLocation;
        mSeriesInstanceUid = seriesInstanceUid;
        mSortingAlgorithm = sortingAlgorithm;
        mFirstSliceSopInstanceUid = firstSliceSopInstanceUid;
        mLastSliceSopInstanceUid = lastSliceSopInstanceUid;
        mVolumeDataPixelValueShift = volumeDataPixelValueShift;
        // The compressionLevel argument becomes the compression fraction.
        mCompressionFraction = compressionLevel;
        mDicomVolumeBounds = volumeBounds;
        mClientId = clientId;
        mUsername = username;
        mSessionId = sessionId;
        mConnectionId = connectionId;
    }

    public String getSeriesLocation() {
        return mSeriesLocation;
    }

    public String getSeriesInstanceUid() {
        return mSeriesInstanceUid;
    }

    public String getSortingAlgorithm() {
        return mSortingAlgorithm;
    }

    public String getFirstSliceSopInstanceUid() {
        return mFirstSliceSopInstanceUid;
    }

    public String getLastSliceSopInstanceUid() {
        return mLastSliceSopInstanceUid;
    }

    public int getVolumeDataPixelValueShift() {
        return mVolumeDataPixelValueShift;
    }

    public double getCompressionFraction() {
        return mCompressionFraction;
    }

    public DicomVolumeBounds getDicomVolumeBounds() {
        return mDicomVolumeBounds;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public UUID getConnectionId() {
        return mConnectionId;
    }

    /**
     * Mutable, unsynchronized collector. Fields never set stay null, 0 or 0.0 and pass to build
     * unchanged, and nothing is validated.
     */
    public static class Builder {
        private String mSeriesLocation;
        private String mSeriesInstanceUid;
        private String mSortingAlgorithm;
        private String mFirstSliceSopInstanceUid;
        private String mLastSliceSopInstanceUid;
        private int mVolumeDataPixelValueShift;
        private double mCompressionFraction;
        private DicomVolumeBounds mDicomVolumeBounds;
        private String mClientId;
        private String mUsername;
        private String mSessionId;
        private UUID mConnectionId;

        /**
         * Each setter returns this for chaining, and calling a setter again overwrites the earlier
         * value.
         */
        public Builder setSeriesInstanceUid(final String seriesInstanceUid) {
            mSeriesInstanceUid = seriesInstanceUid;
            return this;
        }

        public Builder setSeriesLocation(final String seriesLocation) {
            mSeriesLocation = seriesLocation;
            return this;
        }

        public Builder setSortingAlgorithm(final String sortingAlgorithm) {
            mSortingAlgorithm = sortingAlgorithm;
            return this;
        }

        public Builder setFirstSliceSopInstanceUid(final String firstSliceSopInstanceUid) {
            mFirstSliceSopInstanceUid = firstSliceSopInstanceUid;
            return this;
        }

        public Builder setLastSliceSopInstanceUid(final String lastSliceSopInstanceUid) {
            mLastSliceSopInstanceUid = lastSliceSopInstanceUid;
            return this;
        }

        public Builder setVolumeDataPixelValueShift(final int volumeDataPixelValueShift) {
            mVolumeDataPixelValueShift = volumeDataPixelValueShift;
            return this;
        }

        public Builder setCompressionFraction(final double compressionFraction) {
            mCompressionFraction = compressionFraction;
            return this;
        }

        public Builder setDicomVolumeBounds(final DicomVolumeBounds dicomVolumeBounds) {
            mDicomVolumeBounds = dicomVolumeBounds;
            return this;
        }

        public Builder setClientId(final String clientId) {
            mClientId = clientId;
            return this;
        }

        public Builder setUsername(final String username) {
            mUsername = username;
            return this;
        }

        public Builder setSessionId(final String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder setConnectionId(final UUID connectionId) {
            mConnectionId = connectionId;
            return this;
        }

        /**
         * 
         * @return the volume loading parameters
         */
        public VolumeLoadingParameters build() {
            // Each call builds a new instance from the current values, so one Builder can produce
            // several parameter sets if fields change between calls.
            return new VolumeLoadingParameters(
                    mSeriesLocation,
                    mSeriesInstanceUid,
                    mSortingAlgorithm,
                    mFirstSliceSopInstanceUid,
                    mLastSliceSopInstanceUid,
                    mVolumeDataPixelValueShift,
                    mCompressionFraction,
                    mDicomVolumeBounds,
                    mClientId,
                    mUsername,
                    mSessionId,
                    mConnectionId);
        }
    }
}
