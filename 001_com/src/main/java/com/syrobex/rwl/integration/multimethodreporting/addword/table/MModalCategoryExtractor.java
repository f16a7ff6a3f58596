/*
 * Pulls the category out of an MModalWord as the comparable value for a table column.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

public class MModalCategoryExtractor implements ComparableExtractor {

   public Comparable extractValue(MModalWord object) {
      return object.getCategory();
   }

   @Override
   public Comparable extractValue(Object object) {
      // The cast picks the typed overload; without it this call would invoke itself again. A
      // non-MModalWord object throws ClassCastException.
      return extractValue((MModalWord) object);
   }

}
