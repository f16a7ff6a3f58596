/*
 * Checked exception raised when a plug-in module class cannot be loaded or instantiated, or its
 * single bind-key annotation cannot be resolved.
 */
package com.syrobex.core.utilities.lib;

public class LoadPluginModuleException extends Exception {

   private static final long serialVersionUID = 7095151245845247938L;

   public LoadPluginModuleException(String msg) {
      super(msg);
   }

   public LoadPluginModuleException(Throwable e) {
      super(e);
   }

   public LoadPluginModuleException(String msg, Throwable e) {
      super(msg, e);
   }

}
