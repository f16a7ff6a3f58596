/*
 * Pulls the written form out of an MModalWord as the comparable value for the word column.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

public class MModalWordWrittenFormExtractor implements ComparableExtractor {

   public Comparable extractValue(MModalWord object) {
      return object.getWrittenForm();
   }

   @Override
   public Comparable extractValue(Object object) {
      // The cast selects the typed overload instead of recursing. A non-MModalWord object throws
      // ClassCastException.
      return extractValue((MModalWord) object);
   }
}
