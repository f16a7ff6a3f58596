/*
 * Unit of work: run performs it and returns a result, abort asks it to stop.
 */
package com.syrobex.rwl.util.transaction;

public interface Transaction {
  Object run() throws Exception;

  void abort();
}
