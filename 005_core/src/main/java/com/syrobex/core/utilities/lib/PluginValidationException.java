/*
 * Checked exception that carries a list of validation error messages, joined one per line into its
 * message.
 */
package com.syrobex.core.utilities.lib;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;

public class PluginValidationException extends Exception {

   private static final long serialVersionUID = 248718523566321544L;
   /**
    * Stays empty for the constructors that take a cause; the single-message constructor stores one
    * entry.
    */
   private final Collection<String> mErrors = Lists.newArrayList();

   public PluginValidationException(Exception cause) {
      super(cause);
   }

   public PluginValidationException(String msg) {
      // For example, a message x gives getMessage() x and getErrors() the list [x].
      this(Collections.singleton(msg));
   }

   public PluginValidationException(Collection<String> errors) {
      // super must come first, so a null collection fails inside Joiner with NullPointerException
      // before checkNotNull runs.
      super(Joiner.on("\n").join(errors));
      mErrors.addAll(Preconditions.checkNotNull(errors));
   }

   public PluginValidationException(String msg, Exception cause) {
      super(msg, cause);
   }

   public Collection<String> getErrors() {
      // Returns a copy, so callers cannot change the stored errors; a null message makes copyOf
      // throw NullPointerException.
      return ImmutableList.copyOf(mErrors);
   }

}
