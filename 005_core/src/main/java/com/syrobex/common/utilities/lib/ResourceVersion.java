/*
 * Holds a fixed major and minor version pair that orders by major number first and by minor only
 * on a tie, so 2.0 sorts after 1.9. Equality follows the same order, so ResourceBundle can use a
 * version as a map key and keep only the first text found for it.
 */
package com.syrobex.common.utilities.lib;

import com.google.common.base.Objects;

/**
 * The major and minor version of a resource, such as a schema or a protocol.
 */
public final class ResourceVersion implements Comparable<ResourceVersion> {

	private final int mMajorVersion;
	private final int mMinorVersion;

	public ResourceVersion(int majorVersion, int minorVersion) {
		mMajorVersion = majorVersion;
		mMinorVersion = minorVersion;
	}

	public int getMajorVersion() {
		return mMajorVersion;
	}

	public int getMinorVersion() {
		return mMinorVersion;
	}

	@Override
	public int compareTo(ResourceVersion other) {
		return mMajorVersion != other.mMajorVersion ? Integer.compare(mMajorVersion, other.mMajorVersion)
				: Integer.compare(mMinorVersion, other.mMinorVersion);
	}

	@Override
	public boolean equals(Object other) {
		// Two versions are equal exactly when both numbers match, which agrees with hashCode over
		// the same two fields.
		return other instanceof ResourceVersion && compareTo((ResourceVersion) other) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mMajorVersion, mMinorVersion);
	}

	@Override
	public String toString() {
		return mMajorVersion + "." + mMinorVersion;
	}
}
