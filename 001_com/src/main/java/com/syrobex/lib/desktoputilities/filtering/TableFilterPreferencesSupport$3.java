package com.syrobex.lib.desktoputilities.filtering;

import org.apache.commons.collections.Transformer;

/**
 * Maps a filter to its name for storing in a preference string list.
 */
class TableFilterPreferencesSupport$3 implements Transformer {
    final TableFilterPreferencesSupport this$0;

   TableFilterPreferencesSupport$3(TableFilterPreferencesSupport this$0) {
      this.this$0 = this$0;
   }

   @Override
   public Object transform(Object obj) {
      return ((TableFilterDefinition)obj).getName();
   }
}
