/*
 * Identity binding that holds one enum constant and returns every value it is given unchanged.
 */
package com.syrobex.rwl.util.typebinding;

public class TypeBindingImpl implements TypeBinding {
  private final Enum mEnum;

  public TypeBindingImpl(Enum _enum) {
    mEnum = _enum;
  }

  @Override
  public Enum getEnum() {
    return mEnum;
  }

  @Override
  public Object getValue(Object o) {
    return o;
  }
}
