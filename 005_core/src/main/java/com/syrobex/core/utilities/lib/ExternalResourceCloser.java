/*
 * Single-method contract for closing an external resource, implemented by
 * ExternalResourceCloserImpl.
 */
package com.syrobex.core.utilities.lib;

public interface ExternalResourceCloser {

   void close();

}
