/*
 * Supplies, for each slice row, the run of pixel columns inside an ellipse described by a
 * PointProjector, plus the range of rows the ellipse can cover, as an ROI source for the
 * statistics code.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

class EllipseRowRanges
  implements RoiSource
{
  private final PointProjector geometry;
  private final ImageGrid imageGrid;
  
  EllipseRowRanges(ImageGrid imageGrid, PointProjector geometry)
  {
    this.imageGrid = imageGrid;
    this.geometry = geometry;
  }

	@Override
	public RowRange getBounds()
  {
    Point2D centre = this.imageGrid.transformPointToSlice(this.geometry.getPointTwo());
    double sliceHeight = getSliceHeight();
    return new RowRange((int)Math.round(centre.getY() - sliceHeight / 2.0D), 
      (int)Math.round(centre.getY() + sliceHeight / 2.0D));
  }
  
  /**
   * Vertical extent of an ellipse whose first axis makes angle θ with slice x: 2*sqrt(a²sin²θ +
   * b²cos²θ), which treats the axes as perpendicular in the slice. Axes 3 and 2 give 4 at θ = 0
   * and 6 at θ = 90°.
   */
  double getSliceHeight()
  {
    Point2D slicePosition = this.imageGrid.transformPointToSlice(this.geometry.getPointTwo());
    Point2D sliceAxis1 = this.imageGrid.transformPointToSlice(this.geometry.getPointTwo().plus(this.geometry.getOrigin()));
    Point2D sliceAxis2 = this.imageGrid.transformPointToSlice(this.geometry.getPointTwo().plus(this.geometry.getPointOne()));
    
    double angle = Math.atan2(sliceAxis1.getY() - slicePosition.getY(), sliceAxis1.getX() - slicePosition.getX());
    
    double axis1Length = sliceAxis1.distance(slicePosition);
    double axis2Length = sliceAxis2.distance(slicePosition);
    
    double cosine = Math.cos(angle);double sine = Math.sin(angle);
    double maxY = axis1Length * axis1Length * sine * sine + axis2Length * axis2Length * cosine * cosine;
    return 2.0D * Math.sqrt(maxY);
  }
  
	@Override
	public List getRuns(int row)
  {
    // Pixel column t on this row lies at left + t*rowVector, so its axis ratios change linearly by
    // xScale and yScale per column.
    Coordinate4D left = this.imageGrid.transformPointToWorld(0.0D, row);
    double leftRatioX = this.geometry.ratioAlongFirst(left);
    double leftRatioY = this.geometry.ratioAlongSecond(left);
    
    Coordinate4D right = new Coordinate4D(left);
    right.plusEquals(this.imageGrid.getPixelRowVector());
    double xScale = this.geometry.ratioAlongFirst(right) - leftRatioX;
    double yScale = this.geometry.ratioAlongSecond(right) - leftRatioY;
    
    // In axis-ratio coordinates the ellipse is the unit circle; solve for the columns where the row crosses it.
    double a = xScale * xScale + yScale * yScale;
    double b = 2.0D * (xScale * leftRatioX + yScale * leftRatioY);
    double c = leftRatioX * leftRatioX + leftRatioY * leftRatioY - 1.0D;
    QuadraticSolver solver = new QuadraticSolver(a, b, c);
    if (solver.getRootCount() == 0) {
      return Collections.EMPTY_LIST;
    }
    // Ceiling and floor keep the whole columns between the two crossings. Left ratios (-2, 0) with
    // xScale 0.5 give roots 2 and 6, so columns 2 to 6.
    return Collections.singletonList(new RowRange(
      (int)Math.ceil(solver.getRoot1()), (int)Math.floor(solver.getRoot2())));
  }
}
