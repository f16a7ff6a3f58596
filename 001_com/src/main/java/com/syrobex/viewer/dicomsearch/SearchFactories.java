/*
 * Static entry points that build the study-level and the series-level search factory for a given
 * storage AE.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.SearchFactory;

import com.syrobex.viewer.dicomstorage.AeInfo;

public class SearchFactories {

   public static SearchFactory studyFactory(AeInfo storage) {
      return new StudySearchFactory(storage);
   }

   public static SearchFactory seriesFactory(AeInfo storage) {
      return new SeriesSearchFactory(storage);
   }
}
