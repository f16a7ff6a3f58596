/*
 * Holds the word rows as a list copied from a set, so row order follows that set's iteration
 * order.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MModalWordModel implements GenericModel {

   private List mUserWords;

   public MModalWordModel(Set userWords) {
      setUserWords(userWords);
   }

   public void setUserWords(Set userWords) {
      // The list is replaced, not edited, so copies returned earlier by getRows keep their old
      // contents. A null set throws NullPointerException.
      mUserWords = new ArrayList(userWords);
   }

   public MModalWord getRowAt(int modelIndex) {
      // An index outside 0 to size-1 throws IndexOutOfBoundsException.
      return (MModalWord) mUserWords.get(modelIndex);
   }

   public List getRows() {
      // Returns a copy, so callers cannot change the stored rows.
      return new ArrayList(mUserWords);
   }

}
