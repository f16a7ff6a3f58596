/*
 * Slab projection methods for reformatted views, each with display labels and the volume-render
 * filter type it maps to; UNSUPPORTED carries no filter.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.LabeledEnum;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public enum ReformatSlabbingAlgorithm implements LabeledEnum {
   AVERAGE("Average", "AVG", FilterType.MPR_AVERAGE),
   MIP("MIP", FilterType.MPR_MIP),
   MINIP("MINIP", FilterType.MPR_MINIP),
   UNSUPPORTED("UNSUPPORTED", (FilterType)null);

   private final String uiLabel;
   private final String shortLabel;
   private final FilterType filterType;

   /**
    * The two-argument form leaves uiLabel null, so getUiLabel falls back to the constant name: MIP
    * shows "MIP". AVERAGE alone has a separate UI label, "Average" against the short "AVG".
    */
   private ReformatSlabbingAlgorithm(String shortLabel, FilterType filterType) {
      this((String)null, shortLabel, filterType);
   }

   private ReformatSlabbingAlgorithm(String uiLabel, String shortLabel, FilterType filterType) {
      this.uiLabel = uiLabel;
      this.shortLabel = shortLabel;
      this.filterType = filterType;
   }

   public String getUiLabel() {
      return this.uiLabel == null?this.name():this.uiLabel;
   }

   public String getShortLabel() {
      return this.shortLabel;
   }

   public FilterType getFilterType() {
      return this.filterType;
   }

   /**
    * Matches constant names and returns null for unknown strings; a null argument throws
    * NullPointerException from valueOf.
    */
   public static ReformatSlabbingAlgorithm lookup(String str) {
      try {
         return valueOf(str);
      } catch (IllegalArgumentException e) {
         return null;
      }
   }
}
