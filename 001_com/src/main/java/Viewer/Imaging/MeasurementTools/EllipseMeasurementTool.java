/*
 * Turns an EllipseMarkup into an area measurement. The markup owns the shape, the anchor and the
 * highlight and selection state, and this class forwards control point calls, drags and hit tests
 * to it. Rendering adds two short lines crossing at the centre along the screen directions of the
 * axes. resetState collects mean and standard deviation over the pixels inside the ellipse through
 * EllipseRowRanges, while each result lookup recomputes the area from the current axis lengths and
 * reapplies the unit calibration.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;

public class EllipseMeasurementTool
  extends MeasurementGraphic
{
  public static final String TOOL_NAME = "Elliptical Measurement Tool";
  private static final double defaultOffset = 5.0D;
  private static final double minOffset = 5.0D;
  private EllipseMarkup ellipse;
  /**
   * Backs the result getters: resetState sets the mean and standard deviation, and updateArea sets
   * the pixel count.
   */
  private final MeasurementRow results;
  
  public EllipseMeasurementTool(ImageDataset dataset, ImageId viewId, Coordinate4D centre, Coordinate4D axis1, Coordinate4D axis2, double minLength)
  {
    // This public path builds a highlighted markup, which rejects applyPoint; create builds an
    // unhighlighted one that accepts one placing point.
    this(dataset, viewId, centre, axis1, axis2, minLength, true);
  }
  
  protected EllipseMeasurementTool(ImageDataset dataset, ImageId viewId, Coordinate4D centre, Coordinate4D axis1, Coordinate4D axis2, double minLength, boolean highlighted)
  {
    // super runs before ellipse is assigned, which is why setAnchorPoint checks for null.
    super(dataset, viewId, centre);
    this.ellipse = new EllipseMarkup(centre, axis1, axis2, minLength, highlighted);
    this.results = new MeasurementRow("", 1.0D, "", 1.0D);
  }
  
  public EllipseMeasurementTool(EllipseMeasurementTool source)
  {
    super(source);
    this.ellipse = new EllipseMarkup(source.ellipse);
    this.results = new MeasurementRow(source.results);
  }
  
  @Override
  public MeasurementTool copy()
  {
    return new EllipseMeasurementTool(this);
  }
  
  public Coordinate4D getAxis1()
  {
    return this.ellipse.getAxis1();
  }
  
  public Coordinate4D getAxis2()
  {
    return this.ellipse.getAxis2();
  }
  
  public double getMinLength()
  {
    return this.ellipse.getMinLength();
  }
  
  @Override
  protected int getControlPointCount()
  {
    return this.ellipse.getControlPointCount();
  }
  
  @Override
  protected ControlPointId getControlPointAt(int i)
  {
    return this.ellipse.getControlPointAt(i);
  }
  
  protected double getOffset(float lineWidth)
  {
    // Label offset in screen pixels: at least 5, and wider for thick lines.
    return Math.max(5.0D, lineWidth);
  }
  
  @Override
  protected void applyPoint(Coordinate4D point)
  {
    this.ellipse.applyPoint(point);
  }
  
  @Override
  public void dragTo(Coordinate4D location)
  {
    this.ellipse.drag(location);
  }
  
  @Override
  protected Coordinate4D getControlPointPosition(ControlPointId theControlPoint)
  {
    return this.ellipse.getControlPointLocation(theControlPoint);
  }
  
  @Override
  protected Coordinate4D projectPoint(Coordinate4D location)
  {
    return this.ellipse.projectPoint(location);
  }
  
  @Override
  protected boolean isHit(Coordinate4D position, double resolution)
  {
    return this.ellipse.isNearOutline(position, resolution);
  }
  
  @Override
  public RenderableLayer buildRenderable(Graphics2D g, SliceDisplayContext context)
  {
    RenderableLayer result = this.ellipse.buildPainter(g, context);
    result.addAll(createMeasurementLines(context));
    result.setSelected(isSelected());
    result.setEmphasized(isEmphasized());
    return result;
  }
  
  private Collection createMeasurementLines(SliceDisplayContext context)
  {
    // lineLength is 5 screen pixels scaled by getViewScale for the panel size against a 1024
    // reference. Each line runs that far to either side of the centre, along the normalized screen
    // direction toward the east or north point.
    double lineLength = 5.0D * getViewScale(context.getPanelSize(), 1024.0D);
    Point2D centre = context.worldToScreenPoint(getControlPointLocation(EllipseMarkup.CENTRE));
    Point2D northPoint = context.worldToScreenPoint(getControlPointLocation(EllipseMarkup.NORTH));
    Point2D eastPoint = context.worldToScreenPoint(getControlPointLocation(EllipseMarkup.EAST));
    
    Point2D westToEast = vectorBetween(centre, eastPoint);
    Point2D southToNorth = vectorBetween(centre, northPoint);
    
    normalize(westToEast);
    normalize(southToNorth);
    
    // The endpoints are converted back to slice coordinates, the space the renderable layer is
    // drawn in.
    Polyline eastWestLine = toPolyline(new Point2D[] {
      
      context.screenToSlicePoint(offsetPoint(centre, westToEast, -lineLength)), 
      context.screenToSlicePoint(offsetPoint(centre, westToEast, lineLength)) });
    Polyline southNorthLine = toPolyline(new Point2D[] {
      
      context.screenToSlicePoint(offsetPoint(centre, southToNorth, -lineLength)), 
      context.screenToSlicePoint(offsetPoint(centre, southToNorth, lineLength)) });
    return Lists.newArrayList(new RenderableObject[] { eastWestLine, southNorthLine });
  }
  
  @Override
  protected void drawOutline(Graphics2D g, SliceDisplayContext context)
  {
    paint(g);
    
    RenderableLayer outlineLayer = buildPainter(g, context);
    outlineLayer.drawContent(g, context);
    if (isSelected()) {
      // Handles are drawn only while selected, in the markup's rotated screen frame.
      this.ellipse.drawAxes(g, context);
    }
  }
  
  @Override
  public Rectangle measureText(Graphics2D g, SliceDisplayContext context)
  {
    // Starts from the markup's bounds, which are already grown for handles, adds the measurement
    // lines, and grows the union again by the handle radius plus one.
    Rectangle rectangle = this.ellipse.getBounds(g, context);
    
    Collection measurementLine = createMeasurementLines(context);
    SliceToScreenConverter screenConverter = context.getConverter();
    for (Object aMeasurementLine : measurementLine)
    {
      RenderableObject line = (RenderableObject)aMeasurementLine;
      rectangle.add(line.getBoundingBox(g, screenConverter));
    }
    int handleRadius = (int)getHandleSize(getScaledLineWidth(g));
    rectangle.grow(1 + handleRadius, 1 + handleRadius);
    
    return rectangle;
  }
  
  @Override
  public int getMeasurementCount()
  {
    return 3;
  }
  
  @Override
  public String getResultLabel(int index)
  {
    return this.results.getResultName(index);
  }
  
  @Override
  public double getResultAmount(int index)
  {
    // The area is recomputed on every lookup, so it follows the current axes without a reset.
    updateArea();
    return this.results.getResultValue(index);
  }
  
  @Override
  public String getResultUnit(int index)
  {
    return this.results.getResultUnit(index);
  }
  
  @Override
  public boolean isFinished()
  {
    return this.ellipse.isFinished();
  }
  
  @Override
  protected void updateGeometry()
  {
    if (isCalibrated()) {
      // Calibrated results use square centimetres with a factor of (pixel spacing / 10) squared; a
      // spacing of 0.5 gives 0.0025.
      this.results.setCalibration("sq. cm", Math.pow(getPixelSpacing() / 10.0D, 2.0D));
    } else {
      this.results.setCalibration("sq. pixels", 1.0D);
    }
  }
  
  @Override
  protected void resetState()
  {
    // Mean and deviation are refreshed only here, from the pixels inside the ellipse at the time
    // of the call.
    RoiStatistics data = createResult();
    this.results.setMean(data.getMean());
    this.results.setStandardDeviation(data.getStandardDeviation());
    
    updateGeometry();
  }
  
  private RoiStatistics createResult()
  {
    ImageGrid grid = getImageParameters().getImageGrid();
    // EllipseRowRanges receives the markup's own projector field and reads it when measuring.
    RoiSource roiRanges = new EllipseRowRanges(grid, this.ellipse.getGeometry());
    return RoiStatistics.measure(getDataset(), getImageId(), roiRanges);
  }
  
  private void updateArea()
  {
    // π times the two semi-axis lengths: axes of 4 and 2 give 8π, about 25.13.
    double area = this.ellipse.getAxis1().spatialLength() * this.ellipse.getAxis2().spatialLength() * 3.141592653589793D;
    this.results.setPixelCount(area);
    updateGeometry();
  }
  
  @Override
  public String toString()
  {
    return "EllipseMeasurementTool " + getResultText() + "\n   Centre: " + getAnchorPoint();
  }
  
  @Override
  public String toDebugString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("| pos: ").append(formatPoint(getAnchorPoint()));
    builder.append("| axis1:").append(formatPoint(getAxis1()));
    builder.append("| axis2:").append(formatPoint(getAxis2()));
    builder.append(String.format("| minLength:%.2f ", new Object[] { Double.valueOf(getMinLength()) }));
    return super.toDebugString() + builder.toString();
  }
  
  @Override
  public boolean isValid()
  {
    return true;
  }
  
  private Point2D shiftOnScreen(Point2D sliceCentre, double offsetX, double offsetY, SliceDisplayContext context)
  {
    // The offsets are added in screen pixels, so the shift looks the same at any zoom.
    Point2D screenCentre = context.sliceToScreenPoint(sliceCentre);
    return context.screenToSlicePoint(new Point2D.Double(screenCentre.getX() + offsetX, screenCentre.getY() + offsetY));
  }
  
  public static EllipseMeasurementTool create(ImageDataset dataset, ImageId id, Coordinate4D position)
  {
    ImageParameters params = dataset.getImageParameters(id);
    
    // This local minOffset is a world length from pixelSizeInWorld with 2.0, and is separate from
    // the static field of the same name. The first axis gets that length along slice x, the second
    // gets twice that along slice y, and minLength takes the same value.
    double minOffset = pixelSizeInWorld(params, 2.0D);
    return new EllipseMeasurementTool(dataset, id, position, 
      EllipseMarkup.getPixelSpacingX(params, minOffset), 
      EllipseMarkup.getPixelSpacingY(params, 2.0D * minOffset), minOffset, false);
  }
  
  @Override
  protected Coordinate4D computeAnchor(Graphics2D g, SliceDisplayContext context, double sliceWidth, double sliceHeight)
  {
    float lineWidth = MeasurementTool.getScaledLineWidth(g);
    
    // The label anchor sits right of and above the centre on screen, getOffset pixels each way;
    // screen y grows downward, so the negative offset moves it up.
    Point2D sliceAnchor = context.worldToSlicePoint(getControlPointLocation(EllipseMarkup.CENTRE));
    Point2D offsetSlice = shiftOnScreen(sliceAnchor, getOffset(lineWidth), -getOffset(lineWidth), context);
    return context.sliceToWorldCoordinate(offsetSlice);
  }
  
  @Override
  protected void setAnchorPoint(Coordinate4D position)
  {
    // The anchor is stored only in the markup, and the null check covers calls made during
    // construction.
    if (this.ellipse != null) {
      this.ellipse.setAnchorPoint(position);
    }
  }
  
  @Override
  public Coordinate4D getAnchorPoint()
  {
    return this.ellipse.getAnchorPoint();
  }
  
  @Override
  public boolean isHighlighted()
  {
    return this.ellipse.isHighlighted();
  }
  
  @Override
  protected void setHighlighted(boolean highlighted)
  {
    // The flag is kept in both places; isHighlighted reads the markup's copy, which also gates
    // applyPoint.
    super.setHighlighted(highlighted);
    this.ellipse.setHighlighted(highlighted);
  }
  
  @Override
  public boolean isSelected()
  {
    return this.ellipse.isSelected();
  }
  
  @Override
  protected void onStateChanged(boolean selected, boolean emphasized)
  {
    this.ellipse.updateSelected(selected, emphasized);
  }
  
  @Override
  public void onControlPointMoved(ControlPointId active, Coordinate4D position)
  {
    // An outline drag is passed on as NO_CONTROL_POINT, and every other id goes through unchanged.
    if (OUTLINE == active) {
      this.ellipse.dragTo(NO_CONTROL_POINT, position);
    } else {
      this.ellipse.dragTo(active, position);
    }
  }
  
  @Override
  public ControlPointId getActiveControlPoint()
  {
    ControlPointId graphicControlPoint = super.getActiveControlPoint();
    ControlPointId activeControlPoint = this.ellipse.getActiveControlPoint();
    // The markup's active handle wins; the graphic's own active point is used only when the markup
    // has none.
    if (activeControlPoint != NO_CONTROL_POINT) {
      return activeControlPoint;
    }
    return graphicControlPoint;
  }
  
  @Override
  public String getToolName()
  {
    return "Elliptical Measurement Tool";
  }
}
