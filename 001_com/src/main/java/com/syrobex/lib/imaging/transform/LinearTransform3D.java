package com.syrobex.lib.imaging.transform;

/**
 * The affine map p -> origin + p.x * xVector + p.y * yVector + p.z * zVector.
 */
public class LinearTransform3D {

    private final Coordinate4D mOrigin;
    private final Coordinate4D[] mAxes;

    public LinearTransform3D(Coordinate4D origin, Coordinate4D xVector, Coordinate4D yVector, Coordinate4D zVector) {
        mOrigin = new Coordinate4D(origin);
        mAxes = new Coordinate4D[] {new Coordinate4D(xVector), new Coordinate4D(yVector), new Coordinate4D(zVector)};
    }

    public Coordinate4D transform(Coordinate4D point) {
        return transformPoint(point);
    }

    public Coordinate4D transformPoint(Coordinate4D point) {
        return transformVector(point).plusEquals(mOrigin);
    }

    /** Applies the linear part only, without the translation. */
    public Coordinate4D transformVector(Coordinate4D vector) {
        return mAxes[0].times(vector.getX()).plusEquals(mAxes[1].times(vector.getY())).plusEquals(mAxes[2].times(vector.getZ()));
    }

    /** This transform applied after the other one. */
    public LinearTransform3D compose(LinearTransform3D other) {
        return new LinearTransform3D(transformPoint(other.mOrigin), transformVector(other.mAxes[0]),
                transformVector(other.mAxes[1]), transformVector(other.mAxes[2]));
    }

    /** The inverse transform, by the adjugate of the axis matrix. */
    public LinearTransform3D createInverse() throws TransformException {
        Coordinate4D a = mAxes[0];
        Coordinate4D b = mAxes[1];
        Coordinate4D c = mAxes[2];
        double det = a.spatialDotProduct(b.cross(c));
        if (det == 0) {
            throw new TransformException("transform is not invertible");
        }
        // The rows of the inverse matrix are (b x c, c x a, a x b) / det.
        Coordinate4D[] rows = {b.cross(c).timesEquals(1 / det), c.cross(a).timesEquals(1 / det), a.cross(b).timesEquals(1 / det)};
        Coordinate4D[] columns = new Coordinate4D[3];
        for (int i = 0; i < 3; i++) {
            columns[i] = new Coordinate4D(rows[0].get(i), rows[1].get(i), rows[2].get(i));
        }
        Coordinate4D origin = new Coordinate4D(-rows[0].spatialDotProduct(mOrigin), -rows[1].spatialDotProduct(mOrigin),
                -rows[2].spatialDotProduct(mOrigin));
        return new LinearTransform3D(origin, columns[0], columns[1], columns[2]);
    }
}
