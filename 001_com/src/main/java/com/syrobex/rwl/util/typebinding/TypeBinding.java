package com.syrobex.rwl.util.typebinding;

/**
 * Ties an enum constant to a conversion applied to values of that type.
 */
public interface TypeBinding {
  Enum getEnum();

  Object getValue(Object value);
}
