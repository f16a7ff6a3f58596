/*
 * Describes one indexed image: its persistent image id, its mammography view, and optional group
 * key, pair and base values.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.imaging.series.PersistentImageId;

public interface ImageViewDescriptor {
    Optional getGroupKey();

    PersistentImageId getImageId();

    MammographyView getView();

    Optional getOptionalPair();

    Optional getOptionalBase();
}
