package com.syrobex.upgrader.client.manifest;

/**
 * One file of an upgrade manifest: where it goes under the component root, the SHA-1 hash the
 * server knows it by, its download size and the space it takes once installed.
 */
public class UpgraderManifestEntry {

    /**
     * How an entry is installed: copied as is, or unpacked as a package.
     */
    public enum UpgraderManifestEntryType {
        FILE, PACKAGE, UNKNOWN
    }

    private final UpgraderManifestEntryType mType;
    private final String mHash;
    private final String mOutputPath;
    private final Long mSize;
    private final Long mSizeOnDisk;

    public UpgraderManifestEntry(UpgraderManifestEntryType type, String hash, String outputPath, Long size,
            Long sizeOnDisk) {
        mType = type;
        mHash = hash;
        mOutputPath = outputPath;
        mSize = size;
        mSizeOnDisk = sizeOnDisk;
    }

    public UpgraderManifestEntryType getType() {
        return mType;
    }

    public String getHash() {
        return mHash;
    }

    /**
     * The path relative to the component root, with '/' separators.
     */
    public String getOutputPath() {
        return mOutputPath;
    }

    public Long getSize() {
        return mSize;
    }

    public Long getSizeOnDisk() {
        return mSizeOnDisk;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UpgraderManifestEntry)) {
            return false;
        }
        UpgraderManifestEntry other = (UpgraderManifestEntry) obj;
        return mType == other.mType && mHash.equals(other.mHash) && mOutputPath.equals(other.mOutputPath);
    }

    @Override
    public int hashCode() {
        return 31 * mHash.hashCode() + mOutputPath.hashCode();
    }

    @Override
    public String toString() {
        return mOutputPath + " [" + mType + ", " + mHash + ", " + mSize + " bytes]";
    }
}
