/*
 * Two ultrasound image kinds, scalar and cine, whose short label equals the UI label; lookup maps
 * an exact constant name to its value.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

@SuppressWarnings("all")
public enum UltraSoundType implements LabeledEnum {

  SCALAR("Scalar"),
  CINE("Cine");
    
  private final String uiLabel;

  private UltraSoundType(String uiLabel) {
    this.uiLabel = uiLabel;
  }

  public String getUiLabel() {
    return this.uiLabel;
  }

  public String getShortLabel() {
    return getUiLabel();
  }

  public static UltraSoundType lookup(String firstArgument) {

    UltraSoundType enumValue = null;

    try {
      // Unknown names give null, but a null name makes valueOf throw NullPointerException.
      enumValue = UltraSoundType.valueOf(firstArgument);
    }
    catch (IllegalArgumentException iae) {
      // Unknown names yield null.
    }

    return enumValue;

  }  

}
