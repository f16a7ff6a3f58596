/*
 * Named and ad-hoc window/level presets. The three named presets (Lung, Bone, Soft Tissue)
 * register themselves by label in a static map during class initialisation and make up ALL.
 * fromWidthCentre builds unnamed presets that are never registered. Labels fall back to text
 * derived from the window/level when a preset has no name.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import StringUtilities.PrintfFormat;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.WindowLevel;

import java.util.List;
import java.util.Map;

public class ViewWindowLevel implements LabeledEnum {
   private static final PrintfFormat valueFormat = new PrintfFormat("%.0f");
   /**
    * Must be declared before the preset constants. Static fields initialise in textual order, and
    * the constructors put into this map, so moving it lower would make those puts throw
    * NullPointerException.
    */
   private static final Map byLabel = Maps.newHashMap();
   public static final ViewWindowLevel LUNG = new ViewWindowLevel("Lung", createWindowLevel(1500.0D, -600.0D));
   public static final ViewWindowLevel BONE = new ViewWindowLevel("Bone", createWindowLevel(2500.0D, 480.0D));
   /**
    * Soft Tissue is the only preset with a separate short label, "Soft"; the other two reuse their
    * label.
    */
   public static final ViewWindowLevel SOFT_TISSUE = new ViewWindowLevel("Soft Tissue", "Soft", createWindowLevel(350.0D, 40.0D));
   public static final List ALL;
   private final String label;
   private final WindowLevel windowLevel;
   private final String shortLabel;

   private ViewWindowLevel(WindowLevel windowLevel) {
      this((String)null, windowLevel);
   }

   private ViewWindowLevel(String label, WindowLevel windowLevel) {
      this(label, label, windowLevel);
   }

   /**
    * Only labelled presets are registered, and a later preset with the same label would replace
    * the earlier one in byLabel.
    */
   private ViewWindowLevel(String label, String shortLabel, WindowLevel windowLevel) {
      this.windowLevel = windowLevel;
      this.label = label;
      this.shortLabel = shortLabel;
      if(label != null) {
         byLabel.put(this.label, this);
      }

   }

   public String getLabel() {
      return this.label;
   }

   public WindowLevel getWindowLevel() {
      return this.windowLevel;
   }

   public String getUiLabel() {
      // Unnamed presets use WindowLevel's own UI string.
      return this.label != null?this.label:this.windowLevel.getUiString();
   }

   public String getShortLabel() {
      // Unnamed presets show width and centre rounded by %.0f: width 1500 and centre -600 give
      // "W:1500 L:-600".
      return this.shortLabel != null?this.shortLabel:this.formatWindowLevel(this.windowLevel);
   }

   private String formatWindowLevel(WindowLevel windowLevel) {
      return "W:" + valueFormat.sprintf(Double.valueOf(windowLevel.getWidth())) + " L:" + valueFormat.sprintf(Double.valueOf(windowLevel.getCentre()));
   }

   public int hashCode() {
      int result = 1;
      result = 31 * result + (this.label == null?0:this.label.hashCode());
      result = 31 * result + (this.windowLevel == null?0:this.windowLevel.hashCode());
      return result;
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         ViewWindowLevel other = (ViewWindowLevel)obj;
         if(this.label == null) {
            if(other.label != null) {
               return false;
            }
         } else if(!this.label.equals(other.label)) {
            return false;
         }

         if(this.windowLevel == null) {
            if(other.windowLevel != null) {
               return false;
            }
         } else if(!this.windowLevel.equals(other.windowLevel)) {
            return false;
         }

         return true;
      }
   }

   /**
    * Finds only the labelled presets; an unknown label returns null.
    */
   public static ViewWindowLevel findByLabel(String label) {
      return (ViewWindowLevel) byLabel.get(label);
   }

   /**
    * Each call makes a new unregistered preset with a null label. Two such presets are equal
    * exactly when their WindowLevel values are equal.
    */
   public static ViewWindowLevel fromWidthCentre(double width, double centre) {
      WindowLevel windowLevel = createWindowLevel(width, centre);
      return new ViewWindowLevel(windowLevel);
   }

   private static WindowLevel createWindowLevel(double width, double centre) {
      return WindowLevel.createWindowLevelFromWidthCentre(width, centre);
   }

   static {
      // Runs after the preset fields above have initialised, so all three entries are non-null.
      ALL = CollectionUtilities.finalList(new ViewWindowLevel[]{LUNG, BONE, SOFT_TISSUE});
   }
}
