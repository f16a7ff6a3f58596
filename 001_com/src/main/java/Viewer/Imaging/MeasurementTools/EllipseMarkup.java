/*
 * Models an ellipse as a centre plus two axis vectors held in a PointProjector, and turns handle
 * drags into moves, rotations and resizes of those vectors. Every handle is a unit offset (dx, dy)
 * along the two axes, so its world position is centre + dx*axis1 + dy*axis2. drag picks an edit
 * from the active handle, and drawing converts the centre, north and east points into slice or
 * screen space. The static helpers build world vectors of a chosen length along the slice's pixel
 * x or y direction.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Holds and edits only the shape: it reports no measurements and isValid returns false.
 */
public class EllipseMarkup
  extends MeasurementTool
{
  public static final String COMPONENT_NAME = "Elliptical Markup Component";
  public static final double DEFAULT_SIZE = 2.0D;
  /**
   * North and south sit on axis2 at plus and minus one, east and west on axis1; dragging any of
   * these four rotates the ellipse.
   */
  static final ControlPointId NORTH = new OffsetControlPoint("north", ControlPointId.ROTATE, 0.0D, 1.0D);
  static final ControlPointId EAST = new OffsetControlPoint("east", ControlPointId.ROTATE, 1.0D, 0.0D);
  static final ControlPointId SOUTH = new OffsetControlPoint("south", ControlPointId.ROTATE, 0.0D, -1.0D);
  static final ControlPointId WEST = new OffsetControlPoint("west", ControlPointId.ROTATE, -1.0D, 0.0D);
  /**
   * Corner handles sit at the corners of the bounding parallelogram, plus or minus axis1 and plus
   * or minus axis2 from the centre, and resize the ellipse.
   */
  static final ControlPointId NORTH_EAST = new OffsetControlPoint("north-east", ControlPointId.RESHAPE, 1.0D, 1.0D);
  static final ControlPointId SOUTH_EAST = new OffsetControlPoint("south-east", ControlPointId.RESHAPE, 1.0D, -1.0D);
  static final ControlPointId SOUTH_WEST = new OffsetControlPoint("south-west", ControlPointId.RESHAPE, -1.0D, -1.0D);
  static final ControlPointId NORTH_WEST = new OffsetControlPoint("north-west", ControlPointId.RESHAPE, -1.0D, 1.0D);
  public static final ControlPointId CENTRE = new OffsetControlPoint("centre", ControlPointId.TRANSLATE, 0.0D, 0.0D);
  /**
   * getControlPointAt uses this order while selected; CENTRE comes first, and it is also the
   * single handle reported when not selected.
   */
  private static final ControlPointId[] HANDLES = { CENTRE, NORTH_EAST, SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH, EAST, SOUTH, WEST };
  /**
   * Keeps the centre as point two, axis1 as the origin and axis2 as point one; pointAt,
   * getAxis1/getAxis2 and EllipseRowRanges all read it in these roles.
   */
  private final PointProjector geometry;
  /**
   * Smallest world length that resizeAxis lets either axis shrink to.
   */
  private double minLength;
  private Rectangle2D fontBounds;
  
  public EllipseMarkup(Coordinate4D centre, Coordinate4D axis1, Coordinate4D axis2, double minLength, boolean highlighted)
  {
    // This runs before geometry is assigned, so the setAnchorPoint override skips the projector;
    // the projector is then built from the same centre.
    setAnchorPoint(centre);
    this.geometry = new PointProjector(centre, axis1, axis2);
    this.fontBounds = new Rectangle();
    this.minLength = minLength;
    // The south-east corner starts active, so the first applyPoint drags that corner to the given
    // point and keeps the north-west corner fixed.
    selectControlPoint(SOUTH_EAST);
    setHighlighted(highlighted);
  }
  
  public EllipseMarkup(EllipseMarkup source)
  {
    super(source);
    // Rebuilds the projector from the source's centre and two axes, passed in the same order as
    // the main constructor takes them.
    this.geometry = new PointProjector(source.geometry.getPointTwo(), source.geometry.getOrigin(), 
      source.geometry.getPointOne());
    this.minLength = source.minLength;
    this.fontBounds = copyRectangle(source.fontBounds);
  }
  
  @Override
  public void applyPoint(Coordinate4D point)
  {
    // The highlighted flag serves as the completion flag here: a markup built highlighted, or one
    // that has already taken a point, rejects more points.
    if (isHighlighted()) {
      throw new IllegalStateException("Cannot add new points once the tool is complete");
    }
    drag(point);
    setHighlighted(true);
    // After the placing drag the outline becomes active, so later drags move the whole shape
    // through moveBy.
    selectControlPoint(TOOL_OUTLINE);
  }
  
  @Override
  public RenderableLayer buildPainter(Graphics2D g, SliceDisplayContext context)
  {
    RenderableLayer result = new RenderableLayer(getAnchorPoint());
    result.add(createEllipse(context));
    result.setSelected(isSelected());
    result.setEmphasized(isEmphasized());
    return result;
  }
  
  private RenderableObject createEllipse(SliceDisplayContext context)
  {
    // The north and east points are the ends of the two axes, and Ellipse takes them with the
    // centre to fix its shape in slice space.
    Point2D centre = context.worldToSlicePoint(getControlPointLocation(CENTRE));
    Point2D northPoint = context.worldToSlicePoint(getControlPointLocation(NORTH));
    Point2D eastPoint = context.worldToSlicePoint(getControlPointLocation(EAST));
    return new Ellipse(centre, northPoint, eastPoint);
  }
  
  @Override
  public void drawContent(Graphics2D g, SliceDisplayContext context)
  {
    // Refreshes the cached maximum character bounds from the current font before painting.
    updateFontBounds(g);
    paint(g);
    RenderableLayer painter = buildPainter(g, context);
    painter.drawContent(g, context);
    if (isSelected()) {
      drawAxes(g, context);
    }
  }
  
  protected void drawAxes(Graphics2D g, SliceDisplayContext context)
  {
    applyPaint(g, getActiveControlPoint());
    
    // Handles are drawn in a local frame centred on the screen centre and rotated so the east
    // handle lies on +x, at (width*dx, height*dy). For example, centre (100,100), east (110,100)
    // and north (100,80) give angle 0, width 10 and height -20, so the north-east handle lands at
    // local (10,-20), which is screen (110,80).
    Point2D screenCentre = context.worldToScreenPoint(getControlPointLocation(CENTRE));
    Point2D screenNorth = context.worldToScreenPoint(getControlPointLocation(NORTH));
    Point2D screenEast = context.worldToScreenPoint(getControlPointLocation(EAST));
    
    AffineTransform rotationAndTranslation = GeometryUtils.createRotationTransform(screenCentre, 
      GeometryUtils.angleBetween(screenCentre, screenEast));
    Point2D transformedEast;
    Point2D transformedNorth;
    try
    {
      transformedEast = rotationAndTranslation.inverseTransform(screenEast, null);
      transformedNorth = rotationAndTranslation.inverseTransform(screenNorth, null);
    }
    catch (NoninvertibleTransformException e)
    {
      
      // A translate-then-rotate transform has determinant one, so inversion is not expected to
      // fail.
      throw new IllegalStateException("Error inverting rotation transform: " + e);
    }
    double width = transformedEast.distance(0.0D, 0.0D);
    double height = transformedNorth.distance(0.0D, 0.0D);
    // Distances carry no sign, so the sign is taken from the local coordinate; this keeps north
    // above or below the centre as it appears on screen, where y grows downward.
    if (transformedEast.getX() < 0.0D) {
      width = -width;
    }
    if (transformedNorth.getY() < 0.0D) {
      height = -height;
    }
    // The caller's transform is restored after drawing so that later painting is not rotated.
    AffineTransform oldTransform = g.getTransform();
    g.transform(rotationAndTranslation);
    drawHandles(g, width, height);
    g.setTransform(oldTransform);
  }
  
  private void drawHandles(Graphics2D g, double width, double height)
  {
    float lineWidth = MeasurementTool.getScaledLineWidth(g);
    int controlPointCount = getControlPointCount();
    for (int i = 0; i < controlPointCount; i++)
    {
      OffsetControlPoint handle = (OffsetControlPoint)getControlPointAt(i);
      
      // The handle's unit offset is scaled by the local half-width and half-height.
      DrawUtil.fillCircle(g, width * handle.getDx(), height * handle.getDy(), getHandleSize(lineWidth));
    }
  }
  
  public Coordinate4D getAxis1()
  {
    return this.geometry.getOrigin();
  }
  
  public Coordinate4D getAxis2()
  {
    return this.geometry.getPointOne();
  }
  
  @Override
  public Rectangle getBounds(Graphics2D g, SliceDisplayContext context)
  {
    RenderableObject ellipse = createEllipse(context);
    // The box is grown by the handle radius plus one pixel so that handles drawn on the outline
    // fall inside the repaint area.
    Rectangle bounds = ellipse.getBoundingBox(g, context.getConverter());
    int handleRadius = (int)getHandleSize(getScaledLineWidth(g));
    bounds.grow(1 + handleRadius, 1 + handleRadius);
    return bounds;
  }
  
  @Override
  public Coordinate4D getControlPointLocation(ControlPointId id)
  {
    // These two ids have no offset and map to the anchor, which is the centre; any other id must
    // be an OffsetControlPoint.
    if ((id == NO_CONTROL_POINT) || (id == TOOL_OUTLINE)) {
      return getAnchorPoint();
    }
    OffsetControlPoint handle = (OffsetControlPoint)id;
    return pointAt(handle.getDx(), handle.getDy());
  }
  
  @Override
  public ControlPointId getControlPointAt(int i)
  {
    if (isSelected()) {
      return HANDLES[i];
    }
    return CENTRE;
  }
  
  PointProjector getGeometry()
  {
    return this.geometry;
  }
  
  public double getMinLength()
  {
    return this.minLength;
  }
  
  @Override
  public int getControlPointCount()
  {
    return isSelected() ? HANDLES.length : 1;
  }
  
  @Override
  public int getMeasurementCount()
  {
    return 0;
  }
  
  @Override
  public String getResultLabel(int index)
  {
    return "";
  }
  
  @Override
  public String getResultUnit(int index)
  {
    return "";
  }
  
  @Override
  public double getResultAmount(int index)
  {
    return 0.0D;
  }
  
  @Override
  public Coordinate4D projectPoint(Coordinate4D point)
  {
    // Expresses the point as ratios along the two axes, where the ellipse is the unit circle, then
    // scales that ratio vector to length one. Ratios (3, 4) become (0.6, 0.8); a point exactly at
    // the centre has length 0, is left unscaled and maps to the centre.
    double rx = this.geometry.ratioAlongFirst(point);
    double ry = this.geometry.ratioAlongSecond(point);
    double length = Math.sqrt(rx * rx + ry * ry);
    if (length > 0.0D)
    {
      rx /= length;
      ry /= length;
    }
    return pointAt(rx, ry);
  }
  
  @Override
  public boolean isValid()
  {
    return false;
  }
  
  @Override
  public boolean isNearOutline(Coordinate4D location, double resolution)
  {
    // The projection runs along the ray from the centre in axis-ratio space, so this distance is
    // to that point, which is not always the nearest point of the outline. The comparison is
    // strict.
    Coordinate4D projection = projectPoint(location);
    double distanceToEllipse = projection.spatialDistanceFrom(location);
    return distanceToEllipse < resolution;
  }
  
  /**
   * Returns centre + rx*axis1 + ry*axis2, fed with unit offsets by the control points and with
   * unit-circle ratios by projectPoint.
   */
  private Coordinate4D pointAt(double rx, double ry)
  {
    Coordinate4D result = this.geometry.getOrigin();
    result.timesEquals(rx);
    Coordinate4D yVector = this.geometry.getPointOne();
    yVector.timesEquals(ry);
    result.plusEquals(yVector);
    result.plusEquals(this.geometry.getPointTwo());
    return result;
  }
  
  @Override
  public MeasurementTool copy()
  {
    return new EllipseMarkup(this);
  }
  
  private void rotate(double angle)
  {
    // Turns both axes by angle within the plane they span and keeps each length. The unit
    // directions u = axis1/|axis1| and v = axis2/|axis2| become cos*u + sin*v and -sin*u + cos*v,
    // and are then rescaled. At angle π/2, axis1 takes v's direction and axis2 takes -u's. Both
    // lengths are divisors, so neither may be zero.
    double axisALength = this.geometry.getOrigin().spatialLength();
    double axisBLength = this.geometry.getPointOne().spatialLength();
    double sine = Math.sin(angle);
    double cosine = Math.cos(angle);
    Coordinate4D rotatedA = new Coordinate4D();
    Coordinate4D temp = this.geometry.getOrigin();
    temp.timesEquals(cosine / axisALength);
    // rotatedA is scratch space that holds the scaled axis2 term for each new axis in turn.
    rotatedA.set(this.geometry.getPointOne());
    rotatedA.timesEquals(sine / axisBLength);
    temp.plusEquals(rotatedA);
    temp.timesEquals(axisALength);
    Coordinate4D rotatedB = this.geometry.getOrigin();
    rotatedB.timesEquals(-sine / axisALength);
    rotatedA.set(this.geometry.getPointOne());
    rotatedA.timesEquals(cosine / axisBLength);
    rotatedB.plusEquals(rotatedA);
    rotatedB.timesEquals(axisBLength);
    this.geometry.setOrigin(temp);
    this.geometry.setPointOne(rotatedB);
  }
  
  @Override
  public void drag(Coordinate4D location)
  {
    ControlPointId draggedPoint = getActiveControlPoint();
    if (draggedPoint == NO_CONTROL_POINT) {
      return;
    }
    // An outline drag translates the shape, a side handle rotates it and a corner resizes it. The
    // centre handle relocates the centre, and setAnchorPoint also moves the projector's centre.
    if (draggedPoint == TOOL_OUTLINE) {
      moveBy(location);
    } else if ((draggedPoint == NORTH) || (draggedPoint == EAST) || (draggedPoint == SOUTH) || (draggedPoint == WEST)) {
      rotateAxis(draggedPoint, location);
    } else if ((draggedPoint == NORTH_EAST) || (draggedPoint == SOUTH_EAST) || (draggedPoint == SOUTH_WEST) || (draggedPoint == NORTH_WEST)) {
      resizeAxis(draggedPoint, location);
    } else if (draggedPoint == CENTRE) {
      setAnchorPoint(location);
    }
  }
  
  private void resizeAxis(ControlPointId id, Coordinate4D location)
  {
    OffsetControlPoint handle = (OffsetControlPoint)id;
    
    // The opposite corner stays fixed. In axis units it sits at -dx while the dragged corner moves
    // to the cursor ratio, so the new half-length factor is (1 + dx*ratio)/2. With dx 1 and ratio
    // 3, scaleX is 2 and the span runs from -1 to 3.
    double scaleX = (1.0D + handle.getDx() * this.geometry.ratioAlongFirst(location)) / 2.0D;
    double scaleY = (1.0D + handle.getDy() * this.geometry.ratioAlongSecond(location)) / 2.0D;
    
    double axisALength = this.geometry.getOrigin().spatialLength();
    double axisBLength = this.geometry.getPointOne().spatialLength();
    // A scale that would give a length below minLength is replaced by the positive factor that
    // gives exactly minLength: length 10, minLength 2 and scale 0.05 become 0.2.
    if (Math.abs(axisALength * scaleX) < this.minLength) {
      scaleX = this.minLength / axisALength;
    }
    if (Math.abs(axisBLength * scaleY) < this.minLength) {
      scaleY = this.minLength / axisBLength;
    }
    // Despite its name, north holds the new centre: the old centre moved by dx*(scaleX-1)*axis1
    // plus dy*(scaleY-1)*axis2, which keeps the opposite corner in place. With scaleX 2 and dx 1,
    // the centre moves by one axis1.
    Coordinate4D north = this.geometry.getPointTwo();
    Coordinate4D temp = new Coordinate4D();
    temp.set(this.geometry.getOrigin());
    temp.timesEquals(handle.getDx() * (scaleX - 1.0D));
    north.plusEquals(temp);
    temp.set(this.geometry.getPointOne());
    temp.timesEquals(handle.getDy() * (scaleY - 1.0D));
    north.plusEquals(temp);
    
    // The centre moves before the axes are rescaled; the shift above was already worked out from
    // the old axes.
    setAnchorPoint(north);
    this.geometry.setOrigin(this.geometry.getOrigin().times(scaleX));
    this.geometry.setPointOne(this.geometry.getPointOne().times(scaleY));
  }
  
  private void rotateAxis(ControlPointId id, Coordinate4D location)
  {
    // Places the cursor in the axes' frame as distances along axis1 and axis2, then turns it by a
    // fixed quarter or half turn per handle so that a cursor on the dragged handle gives angle 0.
    // For example, dragging north onto the east point of a 3-long axis1 gives (3, 0), turned to
    // (0, -3), so the angle is -π/2 and axis2 swings onto axis1's old direction.
    double xFactor = this.geometry.ratioAlongFirst(location) * this.geometry.getOrigin().spatialLength();
    double yFactor = this.geometry.ratioAlongSecond(location) * this.geometry.getPointOne().spatialLength();
    double newOriginX = xFactor;
    double newOriginY = yFactor;
    if (id == NORTH)
    {
      newOriginX = yFactor;
      newOriginY = -xFactor;
    }
    else if (id == WEST)
    {
      newOriginX = -xFactor;
      newOriginY = -yFactor;
    }
    else if (id == SOUTH)
    {
      newOriginX = -yFactor;
      newOriginY = xFactor;
    }
    // The angle is measured from the current axes, so rotate applies it as an increment.
    double angle = Math.atan2(newOriginY, newOriginX);
    rotate(angle);
  }
  
  @Override
  protected void resetState() {}
  
  @Override
  public void setAnchorPoint(Coordinate4D position)
  {
    super.setAnchorPoint(position);
    // geometry is still null while the constructors run, so at that point only the base anchor is
    // set.
    if (this.geometry != null) {
      this.geometry.setPointTwo(position);
    }
  }
  
  @Override
  public String toString()
  {
    return "EllipseMarkup \n   Centre: " + getAnchorPoint();
  }
  
  private void updateFontBounds(Graphics2D g)
  {
    this.fontBounds = g.getFont().getMaxCharBounds(g.getFontRenderContext());
  }
  
  @Override
  public boolean isFinished()
  {
    // The tool is unfinished only while a side (rotate) handle is active; corners, the centre and
    // ids that carry no offset, such as the outline, count as finished.
    ControlPointId active = getActiveControlPoint();
    return active instanceof OffsetControlPoint ? 
      ((OffsetControlPoint)active).getMotionType() != ControlPointId.ROTATE : true;
  }
  
  @Override
  protected void updateGeometry() {}
  
  @Override
  public String getToolName()
  {
    return COMPONENT_NAME;
  }
  
  @Override
  public void setHighlighted(boolean highlighted)
  {
    super.setHighlighted(highlighted);
  }
  
  @Override
  public void updateSelected(boolean selected, boolean emphasized)
  {
    super.updateSelected(selected, emphasized);
  }
  
  private static Coordinate4D computeSpacing(ImageParameters parameters, Point2D.Double slicePoint, double length)
  {
    // Maps slice (0,0) and the given slice point to world space and rescales their difference to
    // the requested length, giving a world vector along that slice direction.
    Coordinate4D world0 = parameters.transformSliceToWorld(new Point2D.Double(0.0D, 0.0D)).getCoordinate4D();
    Coordinate4D worldPoint = parameters.transformSliceToWorld(slicePoint).getCoordinate4D();
    worldPoint.minusEquals(world0);
    worldPoint.timesEquals(length / worldPoint.spatialLength());
    return worldPoint;
  }
  
  public static Coordinate4D getPixelSpacingX(ImageParameters parameters, double length)
  {
    return computeSpacing(parameters, new Point2D.Double(1.0D, 0.0D), length);
  }
  
  public static Coordinate4D getPixelSpacingY(ImageParameters parameters, double length)
  {
    return computeSpacing(parameters, new Point2D.Double(0.0D, 1.0D), length);
  }
}
