/*
 * Applies a 4x4 homogeneous matrix to 3D coordinates. Points are lifted with w = 1 and multiplied,
 * and the first three rows are read back while the fourth is ignored. A vector's image is the
 * difference of two transformed points, which cancels translation. inverse inverts the whole
 * matrix.
 */
package MelvaVo;

import Jama.Matrix;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class MatrixTransform implements CoordinateTransform {

  private final Matrix matrix;

  public MatrixTransform(Matrix matrix) {
    assert matrix.getRowDimension() == 4;
    assert matrix.getColumnDimension() == 4;

    this.matrix = matrix;
  }

  @Override
  public Coordinate4D transformPoint(final Coordinate4D p) {
    Matrix pm = new Matrix(4, 1);
    pm.set(0, 0, p.getX());
    pm.set(1, 0, p.getY());
    pm.set(2, 0, p.getZ());
    pm.set(3, 0, 1);

    pm = matrix.times(pm);

    return new Coordinate4D(pm.get(0,0), pm.get(1,0), pm.get(2,0));
  }

  @Override
  public Coordinate4D transformVector(final Coordinate4D p) {
    return transformPoint(p).subtract(
        transformPoint(new Coordinate4D(0, 0, 0)));
  }

  @Override
  public CoordinateTransform inverse() {
    return new MatrixTransform(matrix.inverse());
  }

  @Override
  public boolean isLinear() {
    return true;
  }
}
