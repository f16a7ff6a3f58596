/*
 * Binds an enum constant to a conversion of raw values into T.
 */
package com.syrobex.rwl.util.typebinding;

public interface TypeBinding<T> {
  Enum getEnum();

  T getValue(Object value);
}
