package com.syrobex.lib.imaging.transform;

import com.syrobex.tools.lib.math.DoubleRange;

/**
 * The parallelepiped spanned from the origin by the row, column and plane vectors.
 */
public class Box3D {

    private final Coordinate4D mOrigin;
    private final Coordinate4D[] mEdges;

    public Box3D(Coordinate4D origin, Coordinate4D rowVector, Coordinate4D columnVector, Coordinate4D planeVector) {
        mOrigin = new Coordinate4D(origin);
        mEdges = new Coordinate4D[] {new Coordinate4D(rowVector), new Coordinate4D(columnVector), new Coordinate4D(planeVector)};
    }

    /** The range of line parameters that the eight corners project to. */
    public DoubleRange projectCornersToLine(ParametricLine line) {
        DoubleRange range = new DoubleRange();
        for (int corner = 0; corner < 8; corner++) {
            Coordinate4D point = new Coordinate4D(mOrigin);
            for (int edge = 0; edge < 3; edge++) {
                if ((corner & (1 << edge)) != 0) {
                    point.plusEquals(mEdges[edge]);
                }
            }
            range.updateRange(line.computeDisplacement(point));
        }
        return range;
    }
}
