/*
 * Models a deformation sampled on a regular 3D grid of displacement vectors: transformPoint adds
 * the trilinearly interpolated displacement to the point. At construction the field is sampled
 * over the grid's extent, and a best rigid rotation plus translation is fitted to those point
 * pairs by SVD. That matrix transform then maps direction vectors. Grid positions come from
 * center, spacing and node counts, so these must share the units and axes of the input points.
 */
package MelvaVo;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

final class GridInterpolatedTransform implements CoordinateTransform {

  private final Coordinate4D size;
  private final Coordinate4D spacing;
  public final Coordinate4D center;

  /**
   * Displacement per node, flattened with x varying fastest, in the order valueAt reads it; needs
   * size.x*size.y*size.z entries.
   */
  private final Coordinate4D[] values;

  private final CoordinateTransform fittedTransform;

  GridInterpolatedTransform(Coordinate4D size, Coordinate4D spacing, Coordinate4D center, Coordinate4D[] values) {
    this.size = size;
    this.spacing = spacing;
    this.center = center;

    this.values = values;

    // Must stay last: fitTransform calls transformPoint, which reads every field set above.
    this.fittedTransform = fitTransform();
  }

  @Override
  public Coordinate4D transformPoint(Coordinate4D p) {
    return p.add(interpolate(p));
  }

  @Override
  public Coordinate4D transformVector(Coordinate4D p) {
    // Vectors go through the rigid fit; subtracting the image of the origin cancels its
    // translation.
    return fittedTransform.transformPoint(p).subtract(
                fittedTransform.transformPoint(new Coordinate4D(0, 0, 0)));
  }


  /**
   * Finds the rotation R and translation t that minimize the squared distance from R*source+t to
   * target. Both sets are centered on their means, and the 3x3 cross-covariance of the centered
   * pairs is decomposed by SVD into U, S and V, giving R = V*U^T. Returns a 4x4 homogeneous
   * matrix.
   */
  private Matrix computeAlignmentMatrix(List source, List target) {
    assert source.size() == target.size();

    Coordinate4D fromMean = new Coordinate4D(0, 0, 0);
    Coordinate4D toMean = new Coordinate4D(0, 0, 0);

    for (int i = 0; i < source.size(); i++) {
      fromMean = fromMean.add((Coordinate4D) source.get(i));
      toMean = toMean.add((Coordinate4D) target.get(i));
    }

    fromMean = fromMean.times(1.0f / source.size());
    toMean = toMean.times(1.0f / target.size());

    Matrix S = new Matrix(3, 3);
    for (int i = 0; i < source.size(); i++) {
      S = S.plus(
          outerProduct(
            ((Coordinate4D) source.get(i)).subtract(fromMean),
            ((Coordinate4D) target.get(i)).subtract(toMean)));
    }

    SingularValueDecomposition SVD = S.svd();
    Matrix d = SVD.getV().times(SVD.getU().transpose());
    Matrix reflect = Matrix.identity(3, 3);
    // det(V*U^T) is +1 or -1. Putting it in the last diagonal slot flips the weakest axis when the
    // plain product would be a reflection, so R stays a proper rotation.
    reflect.set(2, 2, d.det());
    Matrix rotation = SVD.getV().times(reflect).times(SVD.getU().transpose());

    // t = targetMean - R*sourceMean, so the source centroid lands exactly on the target centroid.
    Matrix translation = toColumnVector(toMean).minus(
                rotation.times(toColumnVector(fromMean)));

    Matrix result = Matrix.identity(4, 4);
    result.setMatrix(0, 2, 0, 2, rotation);
    result.set(0, 3, translation.get(0, 0));
    result.set(1, 3, translation.get(1, 0));
    result.set(2, 3, translation.get(2, 0));

    return result;
    
  }

  private static Matrix toColumnVector(Coordinate4D coordinate) {
    Matrix result = new Matrix(3, 1);
    result.set(0, 0, coordinate.getX());
    result.set(1, 0, coordinate.getY());
    result.set(2, 0, coordinate.getZ());
    return result;
  }

  /**
   * Samples the field on a lattice whose step is one tenth of spacing*size on each axis, giving
   * about ten positions per axis. Example on x: size 20, spacing 2 and center 0 give bounds -20
   * and 20, step 4, and samples -20, -16, ..., 16.
   */
  private CoordinateTransform fitTransform() {
    List source = Lists.newArrayList();
    List target = Lists.newArrayList();

    final Coordinate4D dataSize = TransformLoader.multiplyComponents(spacing, size);
    // This extent reaches half a spacing beyond the first and last nodes placed by toGridUnits.
    // Edge samples therefore fall just outside the grid and rely on the clamping in interpolate.
    Coordinate4D upLeft = center.subtract(dataSize.times(0.5));
    Coordinate4D lowRight = center.add(dataSize.times(0.5));

    final Coordinate4D gridSpacing = lowRight.subtract(upLeft).times(0.1f);

    for (double z = upLeft.getZ(); z < lowRight.getZ(); z += gridSpacing.getZ()) {
      for (double y = upLeft.getY(); y < lowRight.getY(); y += gridSpacing.getY()) {
        for (double x = upLeft.getX(); x < lowRight.getX(); x += gridSpacing.getX()) {
          Coordinate4D point = new Coordinate4D(x, y, z);

          source.add(point);
          target.add(transformPoint(point));
        }
      }
    }

    return new MatrixTransform(computeAlignmentMatrix(source, target));
  }

  private Matrix outerProduct(Coordinate4D v1, Coordinate4D v2) {
    double[][] result = {
      {v1.getX() * v2.getX(), v1.getX() * v2.getY(), v1.getX() * v2.getZ()},
      {v1.getY() * v2.getX(), v1.getY() * v2.getY(), v1.getY() * v2.getZ()},
      {v1.getZ() * v2.getX(), v1.getZ() * v2.getY(), v1.getZ() *v2.getZ()}
      };

    return new Matrix(result);
  }

  @Override
  public boolean isLinear() {
    return false;
  }

  @Override
  public CoordinateTransform inverse() {
    throw new UnsupportedOperationException();
  }

  /**
   * Trilinear interpolation at c. Example with size.x = 5: grid x 2.3 gives base 2 and weight 0.3.
   * Grid x 4.6 clamps the base to 3 and the weight 1.6 to 1, returning the last node's value. Grid
   * x -0.5 gives base 0 and weight 0. Points outside the grid thus take the nearest boundary value
   * on that axis.
   */
  private Coordinate4D interpolate(Coordinate4D c) {
    Coordinate4D grid = toGridIndex(c);

    Coordinate4D index = new Coordinate4D(Math.floor(grid.getX()), Math.floor(grid.getY()), Math.floor(grid.getZ()));
    // Clamping to [0, size-2] keeps base+1 a valid node; each axis needs at least 2 nodes, or
    // valueAt throws.
    Coordinate4D baseIndex = new Coordinate4D(
        index.getX() < 0 ? 0 : (index.getX() > size.getX() - 2) ? size.getX() - 2 : index.getX(),
        index.getY() < 0 ? 0 : (index.getY() > size.getY() - 2) ? size.getY() - 2 : index.getY(),
        index.getZ() < 0 ? 0 : (index.getZ() > size.getZ() - 2) ? size.getZ() - 2 : index.getZ());

    Coordinate4D weights = grid.subtract(baseIndex);

    weights =
        new Coordinate4D(
            weights.getX() < 0 ? 0 : weights.getX() > 1 ? 1 : weights.getX(),
            weights.getY() < 0 ? 0 : weights.getY() > 1 ? 1 : weights.getY(),
            weights.getZ() < 0 ? 0 : weights.getZ() > 1 ? 1 : weights.getZ());

    Coordinate4D c000 = valueAt(baseIndex);

    Coordinate4D c100 = valueAt(
        baseIndex.add(new Coordinate4D(1, 0, 0)));
    Coordinate4D c010 = valueAt(
        baseIndex.add(new Coordinate4D(0, 1, 0)));
    Coordinate4D c110 = valueAt(
        baseIndex.add(new Coordinate4D(1, 1, 0)));

    Coordinate4D c001 = valueAt(
        baseIndex.add(new Coordinate4D(0, 0, 1)));
    Coordinate4D c101 = valueAt(
        baseIndex.add(new Coordinate4D(1, 0, 1)));
    Coordinate4D c011 = valueAt(
        baseIndex.add(new Coordinate4D(0, 1, 1)));
    Coordinate4D c111 = valueAt(
        baseIndex.add(new Coordinate4D(1, 1, 1)));

    // Blends along x, then y, then z. Each reduced name keeps the remaining y and z offsets, and
    // then z alone.
    Coordinate4D c00 =
        c000.multiply(1 - weights.getX()).add(c100.multiply(weights.getX()));
    Coordinate4D c01 =
        c001.multiply(1 - weights.getX()).add(c101.multiply(weights.getX()));
    Coordinate4D c10 =
        c010.multiply(1 - weights.getX()).add(c110.multiply(weights.getX()));
    Coordinate4D c11 =
        c011.multiply(1 - weights.getX()).add(c111.multiply(weights.getX()));

    Coordinate4D c0 =
        c00.multiply(1 - weights.getY()).add(c10.multiply(weights.getY()));
    Coordinate4D c1 =
        c01.multiply(1 - weights.getY()).add(c11.multiply(weights.getY()));

    return c0.multiply(1 - weights.getZ()).add(c1.multiply(weights.getZ()));
  }

  /**
   * Node at integer grid coordinates, flattened with x varying fastest. Example: size 4x3x2 and
   * node (1,2,1) give 1 + 4*(2 + 3*1) = 21.
   */
  Coordinate4D valueAt(Coordinate4D index) {
    if (index.getX() < 0 || index.getY() < 0 || index.getZ() < 0 ||
        index.getX() >= size.getX() || index.getY() >= size.getY() || index.getZ() >= size.getZ()) {
          throw new IllegalArgumentException("index out of range");
        }

    final int coordinateIndex =
        (int) (index.getX() + size.getX() * (index.getY() + size.getY() * index.getZ()));
    return values[coordinateIndex];
  }

  Coordinate4D toGridIndex(Coordinate4D p) {
    return TransformLoader.divideComponents(toGridUnits(p), spacing);
  }

  /**
   * Shifts p so that node 0 sits at zero, with the nodes centered on center. Example: size 5,
   * spacing 2 and center 10 put node 0 at 6; p = 10 becomes 4, which is grid index 2, the middle
   * node.
   */
  private Coordinate4D toGridUnits(Coordinate4D p) {
    p = p.subtract(center);
    p = p.add(TransformLoader.multiplyComponents(spacing, size.subtract(new Coordinate4D(1, 1, 1))).multiply(0.5));
    return p;
  }
}
