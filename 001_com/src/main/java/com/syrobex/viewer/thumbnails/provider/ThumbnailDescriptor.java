/*
 * Describes one thumbnail by its key, kind, modality and an optional mammography view. A shared
 * EMPTY instance stands for no thumbnail.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class ThumbnailDescriptor {

  /**
   * Sentinel built from PersistentImageId.NOT_USED with type ERROR and a null view; isEmpty
   * recognises it by identity alone.
   */
  public static final ThumbnailDescriptor EMPTY = new ThumbnailDescriptor(ThumbnailKey
      .fromImageId(PersistentImageId.NOT_USED), ThumbnailType.ERROR, Modality.UNKNOWN, null);

  private final ThumbnailKey key;
  private final ThumbnailType type;
  private final Modality modality;
  private final MammographyView mammographyView;

  /**
   * Key, type and modality must be non-null or NullPointerException is thrown; the mammography
   * view may be null.
   */
  ThumbnailDescriptor(ThumbnailKey key, ThumbnailType type, Modality modality, MammographyView mammographyView) {
    this.key = Preconditions.checkNotNull(key);
    this.type = Preconditions.checkNotNull(type);
    this.modality = Preconditions.checkNotNull(modality);
    this.mammographyView = mammographyView;
  }

  public ThumbnailKey getKey() {
    return key;
  }

  public ThumbnailType getType() {
    return type;
  }

  public Modality getModality() {
    return modality;
  }

  public MammographyView getMammographyView() {
    return mammographyView;
  }

  /**
   * A separately built descriptor with the same fields as EMPTY still returns false here.
   */
  public boolean isEmpty() {
    return this == EMPTY;
  }

  public enum ThumbnailType {
    DEFAULT, CINE_LOOP, KEY_IMAGES, REFORMAT, ERROR
  }
}
