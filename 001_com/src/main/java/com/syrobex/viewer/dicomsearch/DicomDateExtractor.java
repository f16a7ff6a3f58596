/*
 * Reads a Date property from a model and returns it rebuilt from its DICOM date string form, so
 * only what that string form keeps survives; a missing date yields null.
 */
package com.syrobex.viewer.dicomsearch;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Date;

final class DicomDateExtractor implements ValueExtractor {
   final ModelProperty dateProperty;

   DicomDateExtractor(ModelProperty dateProperty) {
      this.dateProperty = dateProperty;
   }

   @Override
   public Object extract(DataModel model) {
      Date date = (Date)model.getProperty(this.dateProperty);
      return date == null ? null : DateUtilities.getDate(DateUtilities.getDicomDateString(date));
   }
}
