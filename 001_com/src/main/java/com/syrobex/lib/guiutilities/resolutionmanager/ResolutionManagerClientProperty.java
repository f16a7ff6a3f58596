/*
 * Typed keys for Swing client properties: each constant is itself the key handed to
 * putClientProperty and getClientProperty, and carries the one value type its accessors accept.
 * Every typed getter and setter first calls validateType, so a mismatched call, such as setInteger
 * on AlwaysUpdate, throws IllegalArgumentException before touching the component.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

public enum ResolutionManagerClientProperty {
  AlwaysUpdate(Boolean.class),
  OriginalFontSize(Integer.class),
  OriginalIconHeight(Integer.class),
  OriginalScrollbarSize(Integer.class),
  ;
  private final Class mPropertyType;

  private ResolutionManagerClientProperty(Class propertyType) {
    mPropertyType = propertyType;
  }

  public boolean hasValue(JComponent component) {
    return component.getClientProperty(this) != null;
  }

  public boolean isTrue(JComponent component) {
    validateType(Boolean.class);
    // An absent value reads as false rather than failing.
    return hasValue(component) && (Boolean)getValue(component);
  }

  public void setBoolean(JComponent mComponent, boolean value) {
    validateType(Boolean.class);
    putValue(mComponent, value);
  }

  public void setInteger(JComponent component, int value) {
    validateType(Integer.class);
    putValue(component, value);
  }

  public int getInteger(JComponent component) {
    validateType(Integer.class);
    // Unboxing throws NullPointerException when nothing is stored, so callers check hasValue
    // first.
    return (Integer)getValue(component);
  }

  public void setFloat(JComponent component, float value) {
    validateType(Float.class);
    putValue(component, value);
  }

  public float getFloat(JComponent component) {
    validateType(Float.class);
    return (Float)getValue(component);
  }

  private void validateType(Class propertyTypeArg) {
    if (propertyTypeArg != mPropertyType) {
      throw new IllegalArgumentException("Expected " + mPropertyType + " but got " + propertyTypeArg);
    }
  }

  private Object getValue(JComponent component) {
    return component.getClientProperty(this);
  }

  private void putValue(JComponent component, Object value) {
    component.putClientProperty(this, value);
  }
}
