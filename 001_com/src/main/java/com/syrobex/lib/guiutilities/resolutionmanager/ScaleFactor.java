/*
 * Wraps one double multiplier that turns base pixel and font sizes into screen sizes. Factors are
 * stored per component as a client property keyed by this class, and a lookup walks up the parents
 * to the nearest stored one. The same value can also ride along on a Graphics2D as a rendering
 * hint. Equality is exact, which lets callers skip work when a recomputed factor has not changed.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Represents the way that pixel units should be scaled when drawing on the screen. A scale factor greater than one will result in a user-facing interface some aspects of
 * which are larger than standard. This might be useful for people with vision problems or on larger resolution screens where standard sizing would seem quite small and
 * difficult to use properly.
 *
 */
public class ScaleFactor {
  /**
   * Fallback returned when neither a component chain nor a Graphics carries a factor.
   */
  public static final ScaleFactor ONE = ScaleFactor.valueOf(1.);

  private final double mScaleFactor;

  private ScaleFactor(final double scaleFactor) {
    mScaleFactor = scaleFactor;
  }

  public double doubleValue() {
    return mScaleFactor;
  }

  public float floatValue() {
    return (float)mScaleFactor;
  }

  /**
   * Rounds to the nearest int, halves upward: 10 at 1.25 gives 12.5, which becomes 13.
   */
  public int scale(int baseValue) {
    return (int)Math.round(baseValue * mScaleFactor);
  }

  public float scale(float baseValue) {
    return (float)(baseValue * mScaleFactor);
  }

  public double scale(double baseValue) {
    return (baseValue * mScaleFactor);
  }

  public float scaleFontSize(float baseValue) {
    return scale(baseValue);
  }

  /**
   * Adds 0.5, then truncates: 11 at 1.5 gives 16.5, which becomes 17; for positive sizes this
   * rounds half up.
   */
  public int scaleIntegerFontSize(float baseValue) {
    return (int)(scaleFontSize(baseValue) + 0.5);
  }

  /**
   * Hashes the raw bits of the double, matching equals.
   */
  public int hashCode() {
    int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(mScaleFactor);
    result = prime * result + (int)(temp ^ (temp >>> 32));
    return result;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (getClass() != other.getClass()) {
      return false;
    }
    ScaleFactor otherScale = (ScaleFactor)other;
    // Bit-level comparison, so 2.0 and 1.9999999 differ, and 0.0 differs from -0.0.
    if (Double.doubleToLongBits(mScaleFactor) != Double.doubleToLongBits(otherScale.mScaleFactor)) {
      return false;
    }
    return true;
  }

  /**
   * Each call returns a fresh instance; compare factors with equals, not ==.
   */
  public static ScaleFactor valueOf(double value) {
    return new ScaleFactor(value);
  }

  public static void putProperty(JComponent component, ScaleFactor value) {
    component.putClientProperty(ScaleFactor.class, value);
  }

  public static boolean hasProperty(JComponent component) {
    return getOwnProperty(component) != null;
  }

  static ScaleFactor getOwnProperty(JComponent component) {
    return (ScaleFactor)component.getClientProperty(ScaleFactor.class);
  }

  /**
   * Storing null removes the client property, so later lookups fall through to ancestors.
   */
  public static void clearProperty(JPopupMenu component) {
    putProperty(component, null);
  }

  /**
   * Returns the factor of the nearest component, itself included, that has its own; the walk stops
   * at the first parent that is not a JComponent, such as a window, and then yields ONE.
   */
  public static ScaleFactor getProperty(JComponent fromComponent) {
    JComponent currentComponent = fromComponent;
    while (currentComponent != null) {
      if (hasProperty(currentComponent)) {
        return getOwnProperty(currentComponent);
      }

      Object parentObject = GuiUtilities.getParent(currentComponent);
      currentComponent = (parentObject instanceof JComponent ? (JComponent)parentObject : null);
    }

    return ONE;
  }

  public static void setRenderingHint(Graphics2D g, ScaleFactor scaleFactor) {
    g.setRenderingHint(ScaleFactorRenderingHint.SCALE_FACTOR, scaleFactor);
  }

  public static ScaleFactor getRenderingHint(Graphics2D g) {
    // A null Graphics or a missing hint both yield ONE.
    Object hint = (g == null ? null : g.getRenderingHint(ScaleFactorRenderingHint.SCALE_FACTOR));
    if (hint != null) {
      return (ScaleFactor)hint;
    }

    return ONE;
  }

  static class ScaleFactorRenderingHint extends RenderingHints.Key {
    static ScaleFactorRenderingHint SCALE_FACTOR = new ScaleFactorRenderingHint(0);

    private ScaleFactorRenderingHint(int key) {
      super(key);
    }

    /**
     * Only ScaleFactor values are compatible with this key.
     */
    public boolean isCompatibleValue(Object val) {
      if (this == SCALE_FACTOR) {
        return val instanceof ScaleFactor;
      }

      return false;
    }
  }
}
