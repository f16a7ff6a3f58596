/*
 * Accepts data models whose DICOM modality StructuredReportFeature judges to be a structured
 * report; MammoCadLoadHandler filters data sources with it.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.StructuredReportFeature;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

final class ModalityPredicate implements Predicate {
  @Override
  public boolean evaluate(Object ds) {
    return StructuredReportFeature.isStructuredReport((String) ((DataModel) ds).getProperty(DicomAttribute.Modality));
  }
}
