package com.syrobex.datamodels.worklist;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

/**
 * A generic implementation of the {@link WorklistStoreData} interface using primitive types.
 */
public class WorklistByteArrayData implements WorklistStoreData {

  /**
   * The the data type. eg. "com.syrobex...CustomData+<version>"
   */
  private final String  mContentType;

  /**
   * The serialized data
   */
  private final byte[]  mContent;

  /**
   * Constructs a generic data implementation. The given content array is copied; empty content is stored as null.
   * 
   * @param contentType the type of data
   * @param content the data itself, or null if no data
   */
  public WorklistByteArrayData(final String contentType, final byte[] content) {
    // The array is cloned and empty input is stored as null, so later changes to the caller's
    // array do not affect this object and empty and null compare equal.
    mContentType = contentType;
    mContent = isEmptyContent(content) ? null : content.clone();
  }

  @Override
  public String getContentType() {
    return mContentType;
  }

  @Override
  public byte[] getContent() {
    // A fresh clone is returned each time so callers cannot mutate the stored bytes; empty or
    // absent content returns null.
    return isEmptyContent() ? null : mContent.clone();
  }

  private boolean isEmptyContent() {
    return isEmptyContent(mContent);
  }

  private static boolean isEmptyContent(final byte[] content) {
    return ArrayUtils.isEmpty(content);
  }

  @Override
  public String toString() {
    final String contentLength = isEmptyContent() ? "empty" : Integer.toString(mContent.length);
    return getClass().getName() + " contentType(" + getContentType() + ") contentLength=" + contentLength;
  }

  /**
   * Arrays.hashCode gives 0 for null content, consistent with equals treating empty and null
   * content alike after normalization.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(mContent);
    result = prime * result + ((mContentType == null) ? 0 : mContentType.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final WorklistByteArrayData other = (WorklistByteArrayData)obj;
    // Content is compared element by element, not by array reference.
    if (!Arrays.equals(mContent, other.mContent)) {
      return false;
    }
    if (mContentType == null) {
      if (other.mContentType != null) {
        return false;
      }
    }
    else if (!mContentType.equals(other.mContentType)) {
      return false;
    }
    return true;
  }
}
