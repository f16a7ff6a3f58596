/*
 * Describes a slice-thickness criterion as either a named extreme (THINNEST or THICKEST) or a
 * closed numeric range, each with a long and a short label. Range instances come only from of(),
 * which keeps one instance per (lower, upper) pair in a static map, so repeated calls with the
 * same limits return the same object. Named instances are the shared constants that fromName()
 * returns. They reject limit queries and containment tests, so callers check isNamed() first.
 * Equality and hashing compare every field, labels included.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;
import DataStructures.Pair;

import StringUtilities.PrintfFormat;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("all")
public class DatasetTypeSliceThickness implements LabeledEnum {

  ///
  // Static members to maintain and manage a cache of SliceThickness objects.
  //
  private static final Map thicknessCache = new HashMap(); 
  
  /**
   * The NamedSliceThickness enum covers those slice thicknesses that are not described by a
   * numeric range.
   * <p>
   * Instances which describe a range of slice thicknesses are 'unnamed' and are constructed
   * from numeric limits instead.
   */
  public enum NamedSliceThickness { THINNEST, THICKEST };

  /**
   * Short labels are Thn and Thk; the constructor derives the UI label from the enum name, so
   * THINNEST becomes "Thinnest".
   */
  public static final DatasetTypeSliceThickness thinnest = new DatasetTypeSliceThickness("Thn", NamedSliceThickness.THINNEST);
  public static final DatasetTypeSliceThickness thickest = new DatasetTypeSliceThickness("Thk", NamedSliceThickness.THICKEST);
  /**
   * Has no name, null labels and both limits 0.0; because isNamed() is false, its limits can be
   * read and containsThickness holds only for a thickness of zero.
   */
  public static final DatasetTypeSliceThickness unnamed = new DatasetTypeSliceThickness(null, null);

  
  ///
  // Members
  //
  private final NamedSliceThickness namedValue;

  private final double lowerLimit;
  private final double upperLimit;

  private final String uiLabel;
  private final String shortLabel;

  
  ///
  // Constructors

  protected DatasetTypeSliceThickness(String shortLabel, NamedSliceThickness namedValue) {

    this.namedValue = namedValue;

    // The lower and upper limits are always 0 for instances built by this constructor.
    //
    this.lowerLimit = 0.0;
    this.upperLimit = 0.0;

    // Lower-casing then capitalizing turns THICKEST into "Thickest"; a null name leaves the UI
    // label null.
    this.uiLabel = (namedValue == null ? null : StringUtils.capitalize(StringUtils.lowerCase(namedValue.name())));

    this.shortLabel = shortLabel;

  }
  
  private DatasetTypeSliceThickness(double lowerLimit, double upperLimit) {

    // Instances built from a numeric range are always unnamed.
    //
    this.namedValue = null;

    this.lowerLimit = lowerLimit;
    this.upperLimit = upperLimit;

    // Range instances use the same text for both labels, e.g. limits 1.5 and 3 give "[1.5, 3.0]"
    // with the one-decimal format.
    this.uiLabel = formatLabel(lowerLimit, upperLimit);
    this.shortLabel = this.uiLabel;

  }

  
  ///
  // Copy constructor.
  //
  protected DatasetTypeSliceThickness(DatasetTypeSliceThickness that) {
    
    // Copies every field, so a copy of the same class equals its source.
    this.namedValue = that.namedValue;

    this.lowerLimit = that.lowerLimit;
    this.upperLimit = that.upperLimit;

    this.uiLabel = that.uiLabel;
    this.shortLabel = that.shortLabel;

  }

  
  ///
  //
  public boolean isNamed() {
    // Only the thinnest and thickest constants carry a name; ranges and the unnamed constant do
    // not.
    return (namedValue != null);
  }
  
  ///
  // Note that the limits are undefined for named SliceThicknessMatch instances.
  //
  public double getLowerLimit() {
    
    // Named constants hold limits of 0.0 that carry no meaning, so reading them is refused.
    if (isNamed()) {
      throw new UnsupportedOperationException("Named dataset slice thicknesses do not have defined lower or upper limits");
    }

    return this.lowerLimit;

  }
  
  public double getUpperLimit() {
    
    if (isNamed()) {
      throw new UnsupportedOperationException("Named dataset slice thicknesses do not have defined lower or upper limits");
    }

    return this.upperLimit;

  }
  
  public boolean containsThickness(double thickness) {
    
    if (namedValue != null) {
      throw new UnsupportedOperationException("Cannot test for the range of THINNEST or THICKEST SliceThicknessMatch");
    }

    // Both ends are inclusive: the range [1.0, 3.0] contains 1.0 and 3.0. A NaN thickness is never
    // contained.
    return (lowerLimit <= thickness && thickness <= upperLimit);

  }

  public NamedSliceThickness getNamedValue() {
    return namedValue;
  }

  public String getUiLabel() {
    return this.uiLabel;
  }

  public String getShortLabel() {
    return this.shortLabel;
  }

  /**
   * Mixes all five fields that equals compares, so equal instances share a hash code; each double
   * is folded to an int by XOR of its upper and lower 32 bits.
   */
  public int hashCode() {

    final int prime = 31;
    int result = 1;
    result = prime * result + ((uiLabel == null) ? 0 : uiLabel.hashCode());
    long temp;
    temp = Double.doubleToLongBits(lowerLimit);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((namedValue == null) ? 0 : namedValue.hashCode());
    result = prime * result + ((shortLabel == null) ? 0 : shortLabel.hashCode());
    temp = Double.doubleToLongBits(upperLimit);
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;

  }

  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    // An exact class check means a subclass instance never equals a base instance with the same
    // fields.
    if (getClass() != obj.getClass()) {
      return false;
    }

    DatasetTypeSliceThickness other = (DatasetTypeSliceThickness)obj;
    if (uiLabel == null) {
      if (other.uiLabel != null) {
        return false;
      }
    }
    else if (!uiLabel.equals(other.uiLabel)) {
      return false;
    }

    // Comparing bit patterns rather than using == makes 0.0 and -0.0 unequal and NaN equal to
    // itself.
    if (Double.doubleToLongBits(lowerLimit) != Double.doubleToLongBits(other.lowerLimit)) {
      return false;
    }

    if (namedValue == null) {
      if (other.namedValue != null) {
        return false;
      }
    }
    else if (!namedValue.equals(other.namedValue)) {
      return false;
    }

    if (shortLabel == null) {
      if (other.shortLabel != null) {
        return false;
      }
    }
    else if (!shortLabel.equals(other.shortLabel)) {
      return false;
    }

    if (Double.doubleToLongBits(upperLimit) != Double.doubleToLongBits(other.upperLimit)) {
      return false;
    }

    return true;

  }

  
  // Static format that specifies the formatting we want for floating-point number
  // labels. Notice the precision specification.
  //
  private static final PrintfFormat labelFormat = new PrintfFormat("%.1f");

  /**
   * Returns the cached DatasetTypeSliceThickness for the given range, creating it
   * if it does not exist yet.
   *
   * @param lowerLimit
   * @param upperLimit
   * @return the slice thickness for the range
   */
  public static DatasetTypeSliceThickness of(double lowerLimit, double upperLimit) {

    if (lowerLimit > upperLimit) {
      throw new IllegalArgumentException();
    }

    // The boxed pair of limits is the cache key, so a second call with the same limits finds the
    // instance built by the first.
    Pair rangeKey = makeRangeKey(lowerLimit, upperLimit);

    // An instance is created only on a miss, so the map holds one instance per key.
    if (!thicknessCache.containsKey(rangeKey)) {
      thicknessCache.put(rangeKey, new DatasetTypeSliceThickness(lowerLimit, upperLimit));
    }

    return (DatasetTypeSliceThickness)thicknessCache.get(rangeKey);

  }


  /**
   * Accepts only the exact names THINNEST and THICKEST; any other string, including null, yields
   * null, and range instances cannot be found by name.
   */
  public static DatasetTypeSliceThickness fromName(String sliceThicknessName) {

    if (NamedSliceThickness.THINNEST.name().equals(sliceThicknessName)) {
      return thinnest;
    }
    else if (NamedSliceThickness.THICKEST.name().equals(sliceThicknessName)) {
      return thickest;
    }

    return null;

  }


  ///
  //
  private static String formatLabel(double lowerLimit, double upperLimit) {
    // Builds the bracketed range label, e.g. 0.5 and 2 give "[0.5, 2.0]".
    return "[" + labelFormat.sprintf(lowerLimit) + ", " + labelFormat.sprintf(upperLimit) + "]";
  }

  
  ///
  //
  private static Pair makeRangeKey(double lowerLimit, double upperLimit) {
    return new Pair(Double.valueOf(lowerLimit), Double.valueOf(upperLimit));
  }


}
