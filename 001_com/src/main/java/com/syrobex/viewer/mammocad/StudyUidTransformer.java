/*
 * Maps a data model to its Study Instance UID; CadStatusCache uses this as the key when grouping
 * report data sources.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

class StudyUidTransformer implements Transformer {

  final CadStatusCache cache;

  StudyUidTransformer(CadStatusCache cache) {
    this.cache = cache;
  }

  @Override
  public Object transform(Object o) {
    return ((DataModel) o).getProperty(DicomAttribute.StudyInstanceUID);
  }
}
