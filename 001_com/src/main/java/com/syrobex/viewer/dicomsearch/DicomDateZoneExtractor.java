/*
 * Rebuilds a date from its DICOM date string together with a zone read from a second property. A
 * missing date returns null before the zone is read. A missing zone is passed on as an empty
 * string, so DateUtilities.getDate never receives a null zone.
 */
package com.syrobex.viewer.dicomsearch;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Date;

final class DicomDateZoneExtractor implements ValueExtractor {
   final ModelProperty dateProperty;
   final ModelProperty zoneProperty;

   DicomDateZoneExtractor(ModelProperty dateProperty, ModelProperty zoneProperty) {
      this.dateProperty = dateProperty;
      this.zoneProperty = zoneProperty;
   }

   @Override
   public Object extract(DataModel model) {
      Date date = (Date)model.getProperty(this.dateProperty);
      if (date == null) {
         return null;
      } else {
         String zone = (String)model.getProperty(this.zoneProperty);
         if (zone == null) {
            zone = "";
         }

         return DateUtilities.getDate(DateUtilities.getDicomDateString(date), zone);
      }
   }
}
