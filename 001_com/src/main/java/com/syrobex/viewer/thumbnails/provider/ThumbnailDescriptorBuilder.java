/*
 * Collects the fields of a ThumbnailDescriptor around a key fixed at construction. Type defaults
 * to DEFAULT, modality to UNKNOWN, and mammography view to null. build passes the current values
 * to the constructor, so later setter calls affect only later builds.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.syrobex.lib.dicomtools.Modality.UNKNOWN;
import static com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType.DEFAULT;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;

public class ThumbnailDescriptorBuilder {

  private final ThumbnailKey key;
  private ThumbnailType type = DEFAULT;
  private Modality modality = UNKNOWN;
  private MammographyView mammographyView;

  public ThumbnailDescriptorBuilder(ThumbnailKey key) {
    this.key = key;
  }

  public void setType(ThumbnailType type) {
    this.type = type;
  }

  public void setModality(Modality modality) {
    this.modality = modality;
  }

  public void setMammographyView(MammographyView view) {
    this.mammographyView = view;
  }

  public ThumbnailDescriptor build() {
    return new ThumbnailDescriptor(key, type, modality, mammographyView);
  }
}
