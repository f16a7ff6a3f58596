/*
 * Generic one-method contract that builds a T from a source value of type S.
 */
package com.syrobex.rwl.util.factory;

public interface Factory<S, T> {
  T build(S source);
}
