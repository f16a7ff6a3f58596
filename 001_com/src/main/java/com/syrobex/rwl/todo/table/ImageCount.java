/*
 * Holds a local and a remote image count for one table value, sorts by the local count first, and
 * renders as text such as "3 / 5".
 */
package com.syrobex.rwl.todo.table;

public class ImageCount implements Comparable {
	/**
	 * Marks a missing local count. The one-argument constructor uses it, and toString then shows
	 * only the remote count, so ImageCount(5) prints "5".
	 */
	public static final int IMAGE_COUNT_UNAVAILABLE = -99;

	static final String ERROR_IMAGE_STRING = "?";

	private int mLocalImageCount;
	private int mRemoteImageCount;

	public ImageCount(int localImageCount, int remoteImageCount) {
		mLocalImageCount = localImageCount;
		mRemoteImageCount = remoteImageCount;
	}

	public ImageCount(int remoteImageCount) {
		this(IMAGE_COUNT_UNAVAILABLE, remoteImageCount);
	}

	public int getLocalImageCount() {
		return mLocalImageCount;
	}

	public int getRemoteImageCount() {
		return mRemoteImageCount;
	}

	/**
	 * Orders by local count, then by remote count on ties, so -99 and -1 sort before any
	 * non-negative local count. For example, (2,7) against (2,4) gives 3.
	 */
	public int compareTo(ImageCount other) {
		if (mLocalImageCount == other.mLocalImageCount) {
			return mRemoteImageCount - other.mRemoteImageCount;
		}
		return mLocalImageCount - other.mLocalImageCount;
	}

	@Override
	public String toString() {
		ImageCount imageCount = this;
		String image = "";

		if (imageCount.mLocalImageCount != IMAGE_COUNT_UNAVAILABLE) {
			String localImage = ERROR_IMAGE_STRING;
			// A local count of -1 prints as ERROR_IMAGE_STRING, so (-1,5) gives "? / 5".
			if (imageCount.mLocalImageCount != -1) {
				localImage = imageCount.mLocalImageCount + "";
			}
			image = localImage + " / ";
		}
		image += imageCount.mRemoteImageCount;
		return image;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mLocalImageCount;
		result = prime * result + mRemoteImageCount;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes rather than using instanceof, so a subclass instance is never
		// equal to a plain ImageCount.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		ImageCount other = (ImageCount) obj;
		if (mLocalImageCount != other.mLocalImageCount) {
			return false;
		}
		if (mRemoteImageCount != other.mRemoteImageCount) {
			return false;
		}
		return true;
	}

	/**
	 * Bridges the raw Comparable. A non-ImageCount argument throws ClassCastException, and null
	 * throws NullPointerException when its fields are read.
	 */
	@Override
	public int compareTo(Object otherObject) {
		return compareTo((ImageCount) otherObject);
	}

}
