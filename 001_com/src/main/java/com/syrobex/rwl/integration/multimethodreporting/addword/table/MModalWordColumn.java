/*
 * Defines the two column keys of the word table, each created from this class and its name, and
 * lists them in a fixed order.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class MModalWordColumn {
   public static final GenericTableColumn WORD = createColumn("WORD");
   public static final GenericTableColumn CLASS = createColumn("CLASS");

   public static List values() {
      // The order is WORD then CLASS, and the filter setup loops in this order.
      return CollectionUtilities.finalList(WORD, CLASS);
   }

   private static GenericTableColumn createColumn(String string) {
      return GenericTableColumn.create(MModalWordColumn.class, string);
   }
}
