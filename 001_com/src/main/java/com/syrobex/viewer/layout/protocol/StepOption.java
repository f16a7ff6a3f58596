/*
 * Options a protocol step may carry, with helpers to parse option names and to test whether a
 * collection of options is fully recognised.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public enum StepOption {
   UNSUPPORTED,
   MAMMOGRAPHY_CAD,
   QUARTER_MAGNIFICATION,
   CHEST_WALL,
   SINGLE_MONITOR;

   /**
    * Unknown names map to UNSUPPORTED instead of null, so isSupported can later reject the
    * collection that holds them.
    */
   public static StepOption lookup(String str) {
      try {
         return valueOf(str);
      } catch (IllegalArgumentException e) {
         return UNSUPPORTED;
      }
   }

   public static Collection getNames(Collection options) {
      ArrayList result = new ArrayList();
      Iterator iterator = options.iterator();

      while(iterator.hasNext()) {
         StepOption option = (StepOption)iterator.next();
         result.add(option.name());
      }

      return result;
   }

   /**
    * Returns false at the first UNSUPPORTED found and true otherwise, including for an empty
    * collection.
    */
   public static boolean isSupported(Collection options) {
      Iterator iterator = options.iterator();

      StepOption option;
      do {
         if(!iterator.hasNext()) {
            return true;
         }

         option = (StepOption)iterator.next();
      } while(option != UNSUPPORTED);

      return false;
   }
}
