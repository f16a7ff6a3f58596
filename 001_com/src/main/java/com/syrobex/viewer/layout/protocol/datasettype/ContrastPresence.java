/*
 * Two-valued contrast flag that gives a long UI label and a compact "+C"/"-C" short label, and
 * maps an exact constant name back to its value.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

@SuppressWarnings("all")
public enum ContrastPresence implements LabeledEnum {

  WITH_CONTRAST,
  WITHOUT_CONTRAST;

  public String getUiLabel() {
    return (this == WITH_CONTRAST ? "With Contrast" : "Without Contrast");
  }

  public String getShortLabel() {
    return (this == WITH_CONTRAST ? "+C" : "-C");
  }

  public static ContrastPresence lookup(String stringValue) {

    if (WITH_CONTRAST.name().equals(stringValue)) {
      return WITH_CONTRAST;
    }
    else if (WITHOUT_CONTRAST.name().equals(stringValue)) {
      return WITHOUT_CONTRAST;
    }

    // Any other string, including null or a different letter case, yields null.
    return null;
  }

}
