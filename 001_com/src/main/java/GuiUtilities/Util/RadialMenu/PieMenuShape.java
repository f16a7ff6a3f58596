package GuiUtilities.Util.RadialMenu;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The graphical parameters of a radial menu.
 *
 * The shape of a radial menu consists of two concentric rings
 * with different radii, the bigger ring is around the smaller
 * one.
 *
 */
public class PieMenuShape
{
  static final int ICON_HEIGHT = 24;

  private static final int DEFAULT_RENDERING_RADIUS = 110;
  private static final int DEFAULT_INCREMENT = 30;
  private static final int DEFAULT_SMALL_RADIUS = 30;

  private final int mBigRadius, mSmallRadius, mMiddleRadius, mRenderingRadius;
  private final Ellipse2D mBigCircle = new Ellipse2D.Double(), mMiddleCircle = new Ellipse2D.Double(), mSmallCircle = new Ellipse2D.Double();

  public static PieMenuShape create( List menuItems, ScaleFactor sf ){
    final int renderingRadius = computeRenderingRadius( menuItems.size() );
    final int middleRadius = renderingRadius + DEFAULT_INCREMENT;
    // The outer ring is only added when some item opens a submenu of at least two sub-slices.
    // Otherwise the big and middle circles coincide.
    final int bigRadius = containsSubMenus( menuItems ) ? middleRadius + DEFAULT_INCREMENT : middleRadius;
    final ScaleFactor factor = sf;
    // All radii are scaled together after the unscaled arithmetic, so the rings keep their
    // proportions at any scale factor.
    return new PieMenuShape( factor.scale( bigRadius ),
                             factor.scale( middleRadius ),
                             factor.scale( DEFAULT_SMALL_RADIUS ),
                             factor.scale( renderingRadius ) );
  }

  /**
   * Computes the radius of the "orbit" the icons are placed on.
   */
  private static int computeRenderingRadius(final int nPieceMenuElements) {

    if (nPieceMenuElements <= 12) {
      return DEFAULT_RENDERING_RADIUS;
    }

    // Above 12 items the icon orbit grows so neighbouring icons don't overlap. A quarter of each
    // slice is used as the half-angle, so the chord across that angle is about one icon height.
    final double slice = 2 * Math.PI / nPieceMenuElements;
    final double delta = slice * 0.25;
    final double largestHeight = ICON_HEIGHT;
    // Worked example: with 24 items the slice is 15 degrees and delta is 3.75 degrees. That gives
    // 24 / (2 * sin 3.75°) ≈ 183, which is larger than 110, so 183 is used.
    final double x = largestHeight / (2 * Math.sin(delta));

    final int preferredRadius = (int) x;
    // Truncation toward zero can land just under the default, so the default stays as the floor.
    return Math.max(DEFAULT_RENDERING_RADIUS, preferredRadius);
  }

  private static boolean containsSubMenus( List menuItems ){
    for( Iterator i = menuItems.iterator(); i.hasNext(); ){
      final PieMenuElement el = (PieMenuElement)i.next();
      if( el.isPieMenu() && el.getSubSliceCount() >= 2 )
        return true;
    }
    return false;
  }


  //
  // instance interface
  //

  private PieMenuShape( int bigRadius, int middleRadius, int smallRadius, int renderingRadius ){
    this.mBigRadius = bigRadius;
    this.mSmallRadius = smallRadius;
    this.mMiddleRadius = middleRadius;
    this.mRenderingRadius = renderingRadius;
    updateShape();
  }

  public double getRenderingRadius(){
    return this.mRenderingRadius;
  }

  public boolean contains( int x, int y ){
    return this.mBigCircle.contains(x, y);
  }

  /**
   *  Sets the size, minimum, maximum and preferred size of the component
   *  so that it can hold the big circle.
   */
  public void setComponentSize( Component component )
  {
    // Adds 4 pixels to the diameter so the outer circle's stroke isn't clipped at the component
    // edge.
    component.setSize(    2 * getBigRadius() + 4, 2 * getBigRadius() + 4 );
    Dimension dimension = new Dimension( 2 * getBigRadius() + 4, 2 * getBigRadius() + 4 );
    component.setMinimumSize( dimension );
    component.setMaximumSize( dimension );
    component.setPreferredSize( dimension );
  }


  //
  // methods for managing popups
  //

  /**
   * Manage the pie so it stays within the given bounds.
   * If the pie's x location is outside the bounds, set it to the edge.
   */
  private int fixPieLocationX(int x, Rectangle rp) {

    // off the right edge?
    if ((x + getBigRadius()) > rp.width) {
      // If the bounds are narrower than the diameter, the left-edge check below wins and the pie
      // hangs off the right side.
      x = rp.width - getBigRadius();
    }

    // off the left edge?
    if ((x - getBigRadius()) < 0) {
      x = getBigRadius();
    }

    // roll the left edge back
    x = x - getBigRadius();
    // Converts the centre x into the top-left x of the pie's bounding box, since the circles are
    // framed from (0,0).
    return x;
  }

  /**
   * Manage the pie so it stays within the given bounds.
   * If the pie's y location is outside the bounds, set it to the edge.
   */
  private int fixPieLocationY(int y, Rectangle rp) {

    // off the bottom edge?
    if ((y + getBigRadius()) > rp.height) {
      y = rp.height - getBigRadius();
    }

    // off the top edge?
    if ((y - getBigRadius()) < 0) {
      y = getBigRadius();
    }

    // roll the top edge back
    y = y - getBigRadius();
    // Converts the centre y into the top-left y of the bounding box.
    return y;
  }

  /**
   * Convert coordinates from the coordinate space of <code>source</code>
   * to the coordinate space of <code>destination</code>.
   * <p>
   * Adjust as necessary to fit inside the destination.
   *
   * @param source      the <code>Component</code> that <code>aPoint</code> is
   *            defined in
   * @param destination the <code>Component</code> that the resulting
   *            coordinates are relative to
   * @param aPoint      the <code>Point</code> to be converted
   * @return the new coordinates of <code>aPoint</code> now relative to
   *         the destination container
   */
  public Point computePopupLocation( Component source, Container destination, Point aPoint )
  {
    Point result = SwingUtilities.convertPoint( source, aPoint, destination );

    // Only the destination's width and height are used, so the clamp works in the destination's
    // own coordinate space.
    result.x = fixPieLocationX( result.x, destination.getBounds() );
    result.y = fixPieLocationY( result.y, destination.getBounds() );

    return result;
  }

  public boolean bigArcContains( int x, int y, double startAngle, double angleExtent ){
    return new Arc2D.Float( 0,
                            0,
                            2 * getBigRadius(),
                            2 * getBigRadius(),
                            (float)Math.toDegrees( startAngle ),
                            (float)Math.toDegrees( angleExtent ),
                            Arc2D.PIE ).contains( x, y );
  }

  public boolean middleArcContains( int x, int y, double startAngle, double angleExtent ){
    // Offsets by the radius difference so this arc shares its centre with the big circle.
    return new Arc2D.Float( getBigRadius() - getMiddleRadius(),
                            getBigRadius() - getMiddleRadius(),
                            2 * getMiddleRadius(),
                            2 * getMiddleRadius(),
                            (float)Math.toDegrees( startAngle ),
                            (float)Math.toDegrees( angleExtent ),
                            Arc2D.PIE ).contains( x, y );
  }

  enum CIRCLE_TYPE {
    NONE,
    BIG,
    MIDDLE,
    SMALL
  }

  public CIRCLE_TYPE findContainer( int x, int y ) {
    // The order matters because the circles are nested. The smallest match has to be tested first,
    // or every hit would report BIG.
    if (this.mSmallCircle.contains(x, y))
      return CIRCLE_TYPE.SMALL;
    if (this.mMiddleCircle.contains(x, y))
      return CIRCLE_TYPE.MIDDLE;
    if (this.mBigCircle.contains(x, y))
      return CIRCLE_TYPE.BIG;
    return CIRCLE_TYPE.NONE;
  }


  //
  // package local methods
  //

  int getBigRadius(){
    return this.mBigRadius;
  }

  int getSmallRadius(){
    return this.mSmallRadius;
  }

  int getMiddleRadius(){
    return this.mMiddleRadius;
  }

  private void updateShape() {
    // Every circle is framed relative to the big circle's bounding box, so all three are centred
    // at (bigRadius, bigRadius).
    this.mBigCircle.setFrame(0, 0, 2 * getBigRadius(), 2 * getBigRadius());
    this.mMiddleCircle.setFrame(getBigRadius() - getMiddleRadius(),
                                getBigRadius() - getMiddleRadius(),
                                2 * getMiddleRadius(),
                                2 * getMiddleRadius());
    this.mSmallCircle.setFrame(getBigRadius() - getSmallRadius(),
                               getBigRadius() - getSmallRadius(),
                               2 * getSmallRadius(),
                               2 * getSmallRadius());
  }

  public void fillBigCircle( Graphics2D g2d, Color fillColor ){
    g2d.setColor( fillColor);
    g2d.fill(this.mBigCircle);
  }

  public void fillSmallCircle( Graphics2D g2d, Color fillColor ){
    g2d.setColor( fillColor );
    g2d.fill( this.mSmallCircle );
  }

  public void drawAll( Graphics2D g2d, Color color ){
    g2d.setColor( color );
    g2d.draw( this.mSmallCircle );
    g2d.draw( this.mMiddleCircle );
    g2d.draw( this.mBigCircle );
  }

  public void drawBigArc( Graphics2D g2d, Color color, double startAngle, double angleExtent, boolean fill ){
    drawArc( g2d, color, 0, this.mBigRadius, startAngle, angleExtent, fill );
  }

  public void drawMiddleArc( Graphics2D g2d, Color color, double startAngle, double angleExtent, boolean fill ){
    drawArc( g2d, color, this.mBigRadius - this.mMiddleRadius, this.mMiddleRadius, startAngle, angleExtent, fill );
  }

  /**
   * Angles come in as radians, but Arc2D takes degrees, measured counter-clockwise from the
   * positive x axis.
   */
  private static void drawArc( Graphics2D g2d, Color color, int offset, int circleRadius, double startAngle, double angleExtent, boolean fill ){
    final Arc2D arc = new Arc2D.Float( offset,
                                       offset,
                                       2 * circleRadius,
                                       2 * circleRadius,
                                       (float)Math.toDegrees( startAngle ),
                                       (float)Math.toDegrees( angleExtent ),
                                       Arc2D.PIE );
    g2d.setColor(color);
    if( fill )
      g2d.fill( arc );
    else
      g2d.draw( arc );
  }

}
