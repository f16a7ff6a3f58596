/*
 * A named availability state whose only behaviour is returning its label from toString. The
 * package-private constructor limits creation to this package, for example the constants in
 * AbstractSeries.
 */
package com.syrobex.viewer.datasource;

public class Availability {

  private final String label;

  Availability(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
