/*
 * Value key for one frame of one image, made of series UID, SOP instance UID and frame number, and
 * convertible to and from PersistentImageId. Equality and the hash use all three fields, so keys
 * work in maps and sets.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class ThumbnailKey {

  public static ThumbnailKey fromImageId(PersistentImageId imageId) {
    return new ThumbnailKey(imageId.getSeriesInstanceUid(), imageId.getSopInstanceUid(), imageId.getFrameNumber());
  }

  private final String seriesInstanceUid;
  private final String sopInstanceUid;
  private final int frameNumber;

  private ThumbnailKey(String seriesInstanceUid, String sopInstanceUid, int frameNumber) {
    // The frame check runs before the null checks, so a negative frame raises
    // IllegalArgumentException even when a UID is also null.
    Preconditions.checkArgument(frameNumber >= 0);

    this.seriesInstanceUid = Preconditions.checkNotNull(seriesInstanceUid);
    this.sopInstanceUid = Preconditions.checkNotNull(sopInstanceUid);
    this.frameNumber = frameNumber;
  }

  public String getSeriesInstanceUid() {
    return seriesInstanceUid;
  }

  public String getSopInstanceUid() {
    return sopInstanceUid;
  }

  public int getFrameNumber() {
    return frameNumber;
  }

  public PersistentImageId toImageId() {
    return new PersistentImageId(seriesInstanceUid, sopInstanceUid, frameNumber);
  }

  @Override
  public String toString() {
    return seriesInstanceUid + ":" + sopInstanceUid + ":" + frameNumber;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Worked: frame 2 gives 31 + 2 = 33, then 33 * 31 plus the series hash, then that times 31
    // plus the instance hash, with int overflow wrapping.
    result = prime * result + frameNumber;
    result = prime * result + seriesInstanceUid.hashCode();
    result = prime * result + sopInstanceUid.hashCode();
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

    // Compares exact classes, so an instance of a subclass never equals a plain ThumbnailKey.
    if (getClass() != obj.getClass()) {
      return false;
    }

    ThumbnailKey other = (ThumbnailKey) obj;
    if (frameNumber != other.frameNumber) {
      return false;
    }

    if (!seriesInstanceUid.equals(other.seriesInstanceUid)) {
      return false;
    }

    if (!sopInstanceUid.equals(other.sopInstanceUid)) {
      return false;
    }

    return true;
  }

}
