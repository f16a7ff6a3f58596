/*
 * Contract for mapping 3D points and direction vectors, querying linearity and producing an
 * inverse.
 */
package MelvaVo;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface CoordinateTransform {
  Coordinate4D transformPoint(Coordinate4D p);

  Coordinate4D transformVector(Coordinate4D p);

  boolean isLinear();

  CoordinateTransform inverse();
}
