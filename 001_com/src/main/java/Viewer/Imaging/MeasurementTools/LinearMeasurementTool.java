/*
 * Measures a straight segment on a slice. The segment is stored as an anchor at its midpoint plus
 * a half vector, and the start and end points are derived from those two values. Dragging an
 * endpoint rebuilds the anchor and half vector through setEndpoints, while dragging the outline
 * moves the whole segment. Rendering builds a layer holding the main line and tick marks; the
 * ticks are computed in screen space and mapped back to slice space. While a point is being
 * dragged, drawOutline also draws dashed guide lines across the panel. Result 0 is the scaled
 * length, result 1 is the ratio to the previous tool of the same class, and the static flags are
 * shared by every instance.
 */
package Viewer.Imaging.MeasurementTools;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LinearMeasurementTool extends MeasurementGraphic
{
    // Used as the text colour of the single-line label shown in ratio label mode.
    private static final Color lineColor = new Color(0xff, 0xc8, 0);
    public static final String TOOL_NAME = "Linear Measurement Tool";
    public static final boolean ENABLED_BY_DEFAULT = true;
    public static final boolean SHOW_LABEL_DEFAULT = false;
    public static final boolean SHOW_UNITS_DEFAULT = false;

    public static final String RATIO_PREFIX = "Ratio ";
    public static final ControlPointId START_POINT = new ControlPointId("start point", ControlPointId.RESHAPE);
    public static final ControlPointId END_POINT = new ControlPointId("end point", ControlPointId.RESHAPE);
    // The list order fixes the indices used by getControlPointAt: index 0 is the start point and
    // index 1 is the end point.
    private static final ImmutableList CONTROL_POINTS = ImmutableList.of(START_POINT, END_POINT);

    // These static settings are shared by all instances, so a setter call changes the behaviour of
    // every linear tool at once.
    private static boolean perpendicularEnabled = true;
    private static boolean ratioEnabled = false;
    private static boolean selectionEnabled = false;
    private static MeasurementOverlayUnitEnum unit = MeasurementOverlayUnitEnum.CM;

    // Offsets in screen pixels. The two tick offsets are half-lengths of the tick marks and are
    // multiplied by the view scale before use.
    private static final double ARROW_OFFSET = 5;
    private static final double SMALL_OFFSET = 2;
    private static final double LABEL_OFFSET = 20;

    // The invariant is start = anchor - half vector and end = anchor + half vector, so the segment
    // length is twice this vector's length.
    private Coordinate4D _halfVector; // Vector from center to an endpoint
    private Rectangle2D fontBounds;
    private String unitLabel;
    private double unitScale;
    private boolean showMidpoint = true;
    // Holds the control point hidden by isLocked or by ratio label mode until isSelectionLocked
    // puts it back.
    private Coordinate4D savedHandle = null;

    // Without a vector the half vector stays zero, the end point is selected and the tool is not
    // highlighted, so the next applyPoint call places the end.
    public LinearMeasurementTool( ImageDataset ds, ImageId it, Coordinate4D posn ) {
        this( ds, it, posn, null );
    }

    public LinearMeasurementTool( ImageDataset ds, ImageId it, Coordinate4D posn, Coordinate4D vec ) {
        super( ds, it, posn );
        _halfVector = new Coordinate4D();

        // When a vector is given the tool starts out complete: the outline is selected and the
        // tool is highlighted, so a later applyPoint call throws.
        if( vec != null ) {
            _halfVector.set( vec );
            selectControlPoint( TOOL_OUTLINE );
            setHighlighted( true );
        }
        else {
            selectControlPoint( END_POINT );
            setHighlighted( false );
        }

        fontBounds = new Rectangle();
        unitLabel = "";
        unitScale = 1;
    }

    // savedHandle is not carried over, so the copy starts with no hidden handle.
    public LinearMeasurementTool( LinearMeasurementTool ltool ) {
        super( ltool );
        _halfVector = new Coordinate4D( ltool._halfVector );
        fontBounds = copyRectangle( ltool.fontBounds );
        unitLabel = ltool.unitLabel;
        unitScale = ltool.unitScale;
        showMidpoint = ltool.showMidpoint;
    }

    @Override
    public MeasurementTool copy() {
        return new LinearMeasurementTool( this );
    }

    public Coordinate4D getHalfVector() {
        // Callers get a new Coordinate4D object, not the field itself.
        return new Coordinate4D( _halfVector );
    }

    /** updates the unit label and scale */
    @Override
    protected void updateGeometry() {
        // the unit and scale depend on the unit setting.
        if( isCalibrated() ) {
            unitLabel = "cm";
            // For example, a pixel spacing of 0.5 gives a unitScale of 0.05, so a length of 100 is
            // reported as 5.0 cm.
            unitScale = getPixelSpacing() / 10.0;
        }
        else {
            unitLabel = "pixels";
            // Without calibration the length is reported unscaled, in pixels.
            unitScale = 1;
        }
    }

    @Override
    protected void resetState() {
    }

    @Override
    protected int getControlPointCount() {
        return CONTROL_POINTS.size();
    }

    @Override
    protected ControlPointId getControlPointAt( int index ) {
        return (ControlPointId) CONTROL_POINTS.get( index );
    }

    @Override
    protected void applyPoint( Coordinate4D coordinate ) {
        // Highlighting marks the tool as complete, so only one point can be applied after
        // construction.
        if( isHighlighted() ) {
            throw new IllegalStateException( "Cannot add new points once the tool is complete" );
        }

        // Once the point is placed, selecting the outline makes later drags in dragTo move the
        // whole segment.
        drag( coordinate );
        setHighlighted( true );
        selectControlPoint( TOOL_OUTLINE );
    }

    @Override
    public void dragTo( Coordinate4D coord ) {
        ControlPointId activeControlPoint = getActiveControlPoint();
        // The active control point decides the action: no point ignores the drag, the outline
        // moves the segment, and an endpoint reshapes it.
        if( activeControlPoint == NO_CONTROL_POINT ) {
            return;
        }
        else if( activeControlPoint == TOOL_OUTLINE ) {
            moveBy( coord );
            return;
        }

        Coordinate4D start = getStartPoint();
        Coordinate4D end = getEndPoint();

        // nothing to do if the dragged point did not move
        if( activeControlPoint == START_POINT ) {
            if( coord.equals( start ) ) {
                return;
            }

            start = coord;
        }
        else if( activeControlPoint == END_POINT ) {
            if( coord.equals( end ) ) {
                return;
            }

            end = coord;
        }
        else {
            return;
        }

        // The endpoint that was not dragged stays fixed. For example, start (0,0) and end (4,0)
        // with the end dragged to (6,2) gives a half vector of (3,1) and an anchor of (3,1).
        setEndpoints( start, end );
    }

    @Override
    public Coordinate4D getControlPointPosition( ControlPointId pointId ) {
        if( pointId == START_POINT ) {
            return getStartPoint();
        }
        else if( pointId == END_POINT ) {
            return getEndPoint();
        }
        else {
            // Any id other than the two endpoints maps to the anchor, the segment's midpoint.
            return getAnchorPoint();
        }
    }

    @Override
    protected Coordinate4D projectPoint( Coordinate4D coordinate ) {
        // The projection parameter is not clamped here, so a point can be projected beyond either
        // end of the segment.
        return pointAlongLine( getProjectionParameter( coordinate ) );
    }

    public Coordinate4D getStartPoint() {
        Coordinate4D anchor = new Coordinate4D( getAnchorPoint() );
        anchor.minusEquals( getHalfVector() );
        return anchor;
    }

    public Coordinate4D getEndPoint() {
        Coordinate4D anchor = new Coordinate4D( getAnchorPoint() );
        anchor.plusEquals( getHalfVector() );
        return anchor;
    }

    Coordinate4D getFullVector() {
        Coordinate4D full = new Coordinate4D( getHalfVector() );
        full.timesEquals( 2 );
        return full;
    }

    @Override
    protected boolean isHit( Coordinate4D slicePoint, double tolerance ) {
        // A parameter of -1 is the start, 0 the anchor and 1 the end. For anchor (0,0), half
        // vector (2,0) and point (1,3), the parameter is 0.5, the closest point is (1,0) and the
        // distance is 3.
        double projParameter = getProjectionParameter( slicePoint );

        // Points whose projection falls outside the segment never count as hits, however close
        // they are to the extended line.
        if( ( projParameter < -1 ) || ( projParameter > 1.0 ) ) {
            return false;
        }

        return ( pointAlongLine( projParameter ).spatialDistanceFrom( slicePoint ) < tolerance );
    }

    @Override
    public RenderableLayer buildRenderable( Graphics2D graphics, SliceDisplayContext sliceDisplayContext ) {
        Coordinate4D startPoint = getControlPointLocation( START_POINT );
        Coordinate4D endPoint = getControlPointLocation( END_POINT );
        RenderableLayer measurement = createMeasurement( startPoint, endPoint, isSelected(),
                                                         isEmphasized(), showMidpoint, sliceDisplayContext );
        return measurement;
    }

    private static RenderableLayer createMeasurement( Coordinate4D start, Coordinate4D end, boolean selected, boolean emphasized, boolean showMidpoint,
                                                      SliceDisplayContext sliceDisplayContext ) {
        // The midpoint is recomputed from the points passed in, and the layer is anchored there.
        Coordinate4D center = start.plus( end ).multiply( 0.5 );
        RenderableLayer ctrLine = new RenderableLayer( center );
        ctrLine.addAll( createTickPolylines( start, center, end, showMidpoint, sliceDisplayContext ) );
        ctrLine.setHighlighted( selected );
        ctrLine.setEmphasized( emphasized );
        return ctrLine;
    }

    private static List createTickPolylines( Coordinate4D start, Coordinate4D center, Coordinate4D end, boolean showMidpoint,
                                             SliceDisplayContext sliceDisplayContext ) {
        List tickPolylines = Lists.newArrayList();

        // The list order is: main line, tick at the end, tick at the start, and an optional
        // midpoint tick.
        tickPolylines.add( createLine( start, end, sliceDisplayContext ) );
        // Each tick sits on the second point argument and runs perpendicular to the direction from
        // the first argument to the second, so this call puts a tick on the end point and the next
        // call puts one on the start point.
        tickPolylines.add( createTickLine( start, end, ARROW_OFFSET, sliceDisplayContext ) );
        tickPolylines.add( createTickLine( end, start, ARROW_OFFSET, sliceDisplayContext ) );

        if( showMidpoint ) {
            // The midpoint tick sits on the center, runs perpendicular to the end-to-center
            // direction and uses the shorter offset.
            tickPolylines.add( createTickLine( end, center, SMALL_OFFSET, sliceDisplayContext ) );
        }

        return tickPolylines;
    }

    // Returns the union of the screen bounding boxes of the same polylines that buildRenderable
    // draws.
    private Rectangle updateTextPosition( Graphics2D graphics, SliceDisplayContext sliceDisplayContext ) {
        Coordinate4D startPoint = getControlPointLocation( START_POINT );
        Coordinate4D endPoint = getControlPointLocation( END_POINT );

        List shapes = createTickPolylines( startPoint, startPoint.plus( endPoint ).multiply( 0.5 ), endPoint, showMidpoint, sliceDisplayContext );

        SliceToScreenConverter converter = sliceDisplayContext.getConverter();
        Rectangle handleBounds = null;

        Iterator iter = shapes.iterator();
        while( iter.hasNext() ) {
            RenderableObject sliceShape = (RenderableObject) iter.next();
            Rectangle measurementHandleBounds = sliceShape.getBoundingBox( graphics, converter );
            // The first box seeds the union; adding it to itself a second time leaves it
            // unchanged.
            if( handleBounds == null ) {
                handleBounds = measurementHandleBounds;
            }

            handleBounds.add( measurementHandleBounds );
        }

        // The bounds are padded by the handle size plus one pixel so that the handles drawn at the
        // points fall inside them.
        int handleOffset = (int) getHandleSize( getScaledLineWidth( graphics ) );
        handleBounds.grow( 1 + handleOffset, 1 + handleOffset );
        return handleBounds;
    }

    private Point2D getMidpointScreen( SliceDisplayContext sliceDisplayContext ) {
        Coordinate4D startPoint = getControlPointLocation( START_POINT );
        Coordinate4D endPoint = getControlPointLocation( END_POINT );
        Coordinate4D midpoint = startPoint.plus( endPoint ).multiply( 0.5 );
        return sliceDisplayContext.worldToScreenPoint( midpoint );
    }

    @Override
    protected void drawOutline( Graphics2D graphics, SliceDisplayContext sliceDisplayContext ) {
        Point2D startPointScreen = sliceDisplayContext.worldToScreenPoint( getControlPointLocation( START_POINT ) );
        Point2D endPointScreen = sliceDisplayContext.worldToScreenPoint( getControlPointLocation( END_POINT ) );

        // The font bounds are refreshed on each outline draw from the current graphics font.
        fontBounds = graphics.getFont().getMaxCharBounds( graphics.getFontRenderContext() );

        paint( graphics );
        buildPainter( graphics, sliceDisplayContext ).drawContent( graphics, sliceDisplayContext );

        if( isSelected() ) {
            applyPaint( graphics, getActiveControlPoint() );

            if( showMidpoint ) {
                drawPoint( graphics, getMidpointScreen( sliceDisplayContext ) );
            }

            drawPoint( graphics, startPointScreen );
            drawPoint( graphics, endPointScreen );

            // Guides are drawn while any of the outline, start or end point is active, one through
            // each endpoint.
            if( isDraggingPoint() ) {
                // Inside drawPerpendicularTicks the guide passes through the third argument, so
                // this call draws through the end point and the next call draws through the start
                // point.
                drawPerpendicularTicks( graphics, startPointScreen, endPointScreen, sliceDisplayContext );
                drawPerpendicularTicks( graphics, endPointScreen, startPointScreen, sliceDisplayContext );
            }
        }
    }

    @Override
    protected MeasurementText getTextElement() {
        MeasurementText textElement = super.getTextElement();
        if( isRatioLabelMode() ) {
            // hide the control point while the ratio label is shown
            if( savedHandle == null && getControlPoint() != null ) {
                savedHandle = getControlPoint();
                setControlPoint( null );
            }

            textElement.setShowBorder( false );
            // The unit comes from result 0, which is "cm" or "pixels".
            String unitStr = getResultUnit( 0 );
            double value = computeValue( 0 );
            // In millimetre mode a calibrated value in cm is multiplied by 10; for example 2.35
            // becomes 23.50 followed by the unit name.
            if( isCalibrated() && unit == MeasurementOverlayUnitEnum.MM ) {
                value *= 10;
                unitStr = unit.getName();
            }

            PrintfFormat format = new PrintfFormat( "%.2f" );
            String label;
            label = format.sprintf( value ) + unitStr;

            textElement.setShowPrefix( false );

            textElement.setLines( new String[] {label} );
            textElement.setTextColor( lineColor );
        }
        else {
            // Outside ratio mode the border and prefix are restored, and the lines and text colour
            // are cleared to null.
            textElement.setShowBorder( true );
            textElement.setShowPrefix( true );
            textElement.setLines( (String[]) null );
            textElement.setTextColor( null );
        }
        return textElement;
    }

    public boolean isLinear() {
        return true;
    }

    protected boolean isDraggingPoint() {
        // Returns false for NO_CONTROL_POINT and for any other control point id.
        return TOOL_OUTLINE == getActiveControlPoint() || START_POINT == getActiveControlPoint() || END_POINT == getActiveControlPoint();
    }

    // All three conditions must hold: guides are enabled, the tool is selected and a point is
    // active.
    private boolean shouldDrawPerpendicular() {
        if( !isPerpendicularEnabled() ) {
            return false;
        }

        if( !isSelected() ) {
            return false;
        }

        if( isDraggingPoint() ) {
            return true;
        }

        return false;
    }

    private static void drawPerpendicularTicks( Graphics2D graphics2d,
                                                Point2D endPointScreen,
                                                Point2D startPointScreen,
                                                SliceDisplayContext sliceDisplayContext ) {
        if( !isPerpendicularEnabled() ) {
            return;
        }

        // This is the unit direction between the two screen points, turned by perpendicular before
        // it is used as the guide direction.
        Point2D perpendicularVector = vectorBetween( endPointScreen, startPointScreen );
        normalize( perpendicularVector );

        perpendicularVector = perpendicular( perpendicularVector );

        // The guide is extended by the panel diagonal in both directions, so it crosses the whole
        // panel from any point inside it; an 800×600 panel gives 1000.
        double dimensionLength = Math.sqrt( Math.pow( sliceDisplayContext.getPanelSize().width, 2 ) + Math.pow( sliceDisplayContext.getPanelSize().height, 2 ) );

        Point2D screenPointA = offsetPoint( startPointScreen, perpendicularVector, dimensionLength );
        Point2D screenPointB = offsetPoint( startPointScreen, perpendicularVector, -dimensionLength );

        // A child graphics context keeps the dashed stroke and colours from affecting the caller,
        // and it is disposed in finally even if drawing throws.
        Graphics2D g2 = (Graphics2D) graphics2d.create();
        try {
            float dash[] = {10.0f};
            g2.setStroke( new BasicStroke( 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0f ) );
            g2.setColor( Color.black );
            // Two black lines offset by one pixel, drawn under the yellow line, act as a shadow so
            // the guide stays visible on light images.
            g2.drawLine( (int) ( screenPointA.getX() ) + 1, (int) screenPointA.getY(), (int) screenPointB.getX() + 1, (int) screenPointB.getY() );
            g2.drawLine( (int) ( screenPointA.getX() ) + 1, (int) screenPointA.getY() + 1, (int) screenPointB.getX() + 1, (int) screenPointB.getY() + 1 );
            g2.setColor( Color.YELLOW );
            g2.drawLine( (int) screenPointA.getX(), (int) screenPointA.getY(), (int) screenPointB.getX(), (int) screenPointB.getY() );
        }
        finally {
            g2.dispose();
        }
    }

    // Builds a tick centered on endPoint, perpendicular to the direction from anchor to endPoint,
    // with a half-length of tickLength scaled against a 1024 reference size. Its ends are mapped
    // back to slice coordinates.
    private static Polyline createTickLine( Coordinate4D anchor, Coordinate4D endPoint, double tickLength,
                                            SliceDisplayContext sliceDisplayContext ) {
        Point2D anchorScreen = sliceDisplayContext.worldToScreenPoint( anchor );
        Point2D endPointScreen = sliceDisplayContext.worldToScreenPoint( endPoint );

        Point2D perpendicularVector = vectorBetween( anchorScreen, endPointScreen );
        normalize( perpendicularVector );
        perpendicularVector = perpendicular( perpendicularVector );
        double offsetLength = tickLength * getViewScale( sliceDisplayContext.getPanelSize(), 1024.0 );

        Point2D screenPointA = offsetPoint( endPointScreen, perpendicularVector, offsetLength );
        Point2D screenPointB = offsetPoint( endPointScreen, perpendicularVector, -offsetLength );

        Point2D[] screenPoints = {sliceDisplayContext.screenToSlicePoint( screenPointA ), sliceDisplayContext.screenToSlicePoint( screenPointB )};
        return toPolyline( screenPoints );
    }

    private static Polyline createLine( Coordinate4D anchor, Coordinate4D endPoint, SliceDisplayContext sliceDisplayContext ) {
        // The main line maps its two world points straight to slice coordinates, with no
        // screen-space offset.
        Point2D[] screenPoints = {sliceDisplayContext.worldToSlicePoint( anchor ), sliceDisplayContext.worldToSlicePoint( endPoint )};
        return toPolyline( screenPoints );
    }

    /**
     * @return Distance along half vector to closest point on the line, as a proportion of the length of the vector
     */
    private double getProjectionParameter( Coordinate4D scrnOrWorldPoint ) {
        Coordinate4D pointToAnchor = new Coordinate4D( scrnOrWorldPoint );
        pointToAnchor.minusEquals( getAnchorPoint() );
        // For example, anchor (0,0), half vector (2,0) and point (3,1) give 6/4 = 1.5, which lies
        // past the end. A zero-length half vector makes this a division by zero, which gives NaN
        // or infinity rather than an exception.
        double magnitudeSquared = getHalfVector().spatialLengthSquared();

        return pointToAnchor.spatialDotProduct( getHalfVector() ) / magnitudeSquared;
    }

    // A parameter of -1 gives the start, 0 the anchor and 1 the end.
    private Coordinate4D pointAlongLine( double prmtr ) {
        Coordinate4D result = new Coordinate4D( getHalfVector() );
        result.timesEquals( prmtr );
        result.plusEquals( getAnchorPoint() );
        return result;
    }

    @Override
    public Rectangle measureText( Graphics2D graphics, SliceDisplayContext sliceDisplayContext ) {
        // While guides are drawn they span the panel, so the whole panel is reported as the text
        // area.
        if( shouldDrawPerpendicular() ) {
            Dimension size = sliceDisplayContext.getPanelSize();
            return new Rectangle( 0, 0, (int) size.getWidth(), (int) size.getHeight() );
        }

        return updateTextPosition( graphics, sliceDisplayContext );
    }

    public double getLength() {
        return 2 * getHalfVector().spatialLength();
    }

    private double getUnitScale() {
        // The unit and scale are recomputed on every call, so a change in calibration shows up in
        // the next value.
        updateGeometry();
        return unitScale;
    }

    @Override
    public int getMeasurementCount() {
        // There is one result (the length) when no earlier linear tool exists, and two results
        // (length and ratio) when one does.
        LinearMeasurementTool other = findOtherTool( LinearMeasurementTool.class );
        return ( other == null ) ? 1 : 2;
    }

    @Override
    public String getResultLabel( int index ) {
        checkResultIndex( index );
        if( index == 0 ) {
            return getValueName( index );
        }
        else {
            LinearMeasurementTool other = findOtherTool( LinearMeasurementTool.class );
            // The text reads "Ratio " followed by the other tool's value, "/", and this tool's
            // value, or is empty when there is no other tool.
            return formatRatio( other );
        }
    }

    @Override
    public double getResultAmount( int index ) {
        checkResultIndex( index );
        if( index == 0 ) {
            return computeValue( index );
        }
        else {
            LinearMeasurementTool other = findOtherTool( LinearMeasurementTool.class );
            // The ratio is the other tool's length divided by this tool's length; for example 6
            // over 3 gives 2.0.
            return computeRatio( other );
        }
    }

    @Override
    public String getResultUnit( int index ) {
        checkResultIndex( index );
        if( index == 0 ) {
            return getUnitLabel( index );
        }
        else {
            // The ratio has no unit.
            return "";
        }
    }

    public String getValueName( int index ) {
        return "Length";
    }

    public double computeValue( int index ) {
        return getLength() * getUnitScale();
    }

    public String getUnitLabel( int index ) {
        return unitLabel;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public String toString() {
        return "LinearMeasurementTool " + getResultText() + "\n" + "   Start: " + getStartPoint() + "\n" + "   End:   " + getEndPoint();
    }

    @Override
    public String toDebugString() {
        StringBuilder s = new StringBuilder();
        s.append( "| pos: " ).append( formatPoint( getAnchorPoint() ) );
        s.append( "| halfVector: " ).append( formatPoint( getHalfVector() ) );
        return super.toDebugString() + s.toString();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public static void setPerpendicularEnabled( boolean state ) {
        LinearMeasurementTool.perpendicularEnabled = state;
    }

    public static boolean isPerpendicularEnabled() {
        return perpendicularEnabled;
    }

    public static void setRatioEnabled( boolean state ) {
        LinearMeasurementTool.ratioEnabled = state;
    }

    public static void setUnit(MeasurementOverlayUnitEnum unit) {
        LinearMeasurementTool.unit = unit;
    }

    public static boolean isRatioEnabled() {
        return ratioEnabled;
    }

    public static void setSelectionEnabled( boolean state ) {
        LinearMeasurementTool.selectionEnabled = state;
    }

    public static boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    protected void moveTextTo( Coordinate4D posn ) {
        this._halfVector = new Coordinate4D( posn );
    }

    protected void setEndpoints( Coordinate4D start, Coordinate4D end ) {
        // The half vector is (end - start)/2 and the anchor is (start + end)/2. For example, start
        // (2,2) and end (6,4) give a half vector of (2,1) and an anchor of (4,3).
        _halfVector.set( end );
        _halfVector.minusEquals( start );
        _halfVector.timesEquals( 0.5 );
        Coordinate4D anchor = getAnchorPoint();
        anchor.set( start );
        anchor.plusEquals( end );
        anchor.timesEquals( 0.5 );
    }

    @Override
    protected Coordinate4D computeAnchor( Graphics2D graphics, SliceDisplayContext sliceDis_ctx, double textWidth, double textHeight ) {
        // In ratio mode the label is placed past the end point; otherwise it is placed beside the
        // midpoint.
        if( isRatioLabelMode() ) {
            return getParallelLabelPosition( sliceDis_ctx, textWidth );
        }
        return getPerpendicularLabelPosition( sliceDis_ctx, textWidth );
    }

    private Coordinate4D getPerpendicularLabelPosition( SliceDisplayContext sliceDis_ctx, double textWidth ) {
        Point2D startPointScreen = sliceDis_ctx.worldToScreenPoint( getControlPointLocation( START_POINT ) );
        Point2D endPointScreen = sliceDis_ctx.worldToScreenPoint( getControlPointLocation( END_POINT ) );
        double angle = Math.atan2( endPointScreen.getY() - startPointScreen.getY(), endPointScreen.getX() - startPointScreen.getX() );
        // For a left-to-right horizontal segment the angle is 0, the shifted angle is -π/2, xOff
        // is 0 and yOff is -20, so the label sits 20 pixels above the midpoint. For a segment
        // running straight down, xOff is 20 and yOff is 0, so the label sits to the right.
        double addErrorSign = Math.abs( angle ) > Math.PI / 2 ? -1.0 : 1;
        angle -= Math.PI / 2;
        double xOff = Math.cos( angle ) * LABEL_OFFSET * addErrorSign;
        double yOff = Math.sin( angle ) * LABEL_OFFSET * -1.0;
        // yOff is forced to be non-positive, so the label is never placed below the midpoint on
        // screen.
        yOff = -Math.abs( yOff );
        // A label placed to the left is shifted by its width so that its right edge ends near the
        // line.
        if( xOff < 0.0 ) {
            xOff += -1 * ( textWidth );
        }
        double xT = xOff + ( startPointScreen.getX() + endPointScreen.getX() ) / 2.0;
        double yT = yOff + ( startPointScreen.getY() + endPointScreen.getY() ) / 2.0;
        return sliceDis_ctx.screenToWorldCoordinate( new Point2D.Double( xT, yT ) );
    }

    private Coordinate4D getParallelLabelPosition( SliceDisplayContext sliceDis_ctx, double textWidth ) {
        Point2D cPointScreen = sliceDis_ctx.worldToScreenPoint( getControlPointLocation( START_POINT ) );
        Point2D tPointScreen = sliceDis_ctx.worldToScreenPoint( getControlPointLocation( END_POINT ) );
        // The angle is in degrees, with screen y increasing downward.
        double angle = Math.atan2( tPointScreen.getY() - cPointScreen.getY(), tPointScreen.getX() - cPointScreen.getX() ) * 180 / Math.PI;

        double xOff = LABEL_OFFSET;
        double xT = xOff + tPointScreen.getX();
        double yT = tPointScreen.getY();

        // For a segment pointing left, the label moves to the left of the end point: end - 20 -
        // textWidth, so its right edge is 20 pixels from the end.
        if( angle > 90 || angle < -90 ) {
            xT = xT - textWidth - LABEL_OFFSET * 2;
        }
        // A segment pointing roughly down on screen pushes the label down. The next check pushes
        // it up for a segment pointing roughly up.
        if( angle > 60 && angle < 130 ) {
            yT += LABEL_OFFSET;
        }
        if( angle < -75 && angle > -95 ) {
            yT -= LABEL_OFFSET;
        }

        return sliceDis_ctx.screenToWorldCoordinate( new Point2D.Double( xT, yT ) );
    }

    private String formatRatio( MeasurementTool other ) {
        if( other == null ) {
            return "";
        }
        else {
            // The other tool's value comes first, matching computeRatio, which divides the other
            // length by this length.
            return RATIO_PREFIX + other.getResultValue() + "/" + this.getResultValue() + "";
        }
    }

    private double computeRatio( LinearMeasurementTool other ) {
        if( other == null ) {
            return 0;
        }
        else {
            return other.getLength() / this.getLength();
        }
    }

    // Returns the nearest tool of exactly class key that comes before this tool in the owner's
    // iteration order. It returns null when there is no owner, when this tool is first, or when
    // this tool is not found. Subclasses never match, because the check is exact class equality.
    // The iteration runs while holding the owner's lock.
    protected LinearMeasurementTool findOtherTool( Class key ) {
        ToolManager owner = getOwner();
        if( owner == null ) {
            return null;
        }

        synchronized( owner ) {
            LinearMeasurementTool lastOther = null;

            for( Iterator iter = owner.getToolIterator(); iter.hasNext(); ) {
                Object obj = iter.next();
                if( obj == null || !key.equals( obj.getClass() ) ) {
                    continue;
                }

                if( obj == this ) {
                    return lastOther;
                }

                lastOther = (LinearMeasurementTool) obj;
            }

            return null;
        }
    }

    @Override
    public String getToolName() {
        return TOOL_NAME;
    }

    public void setShowMidpoint( boolean show ) {
        this.showMidpoint = show;
    }

    @Override
    public boolean isLocked() {
        // Hides the handle and saves it, unless it is already hidden and saved.
        if( this.savedHandle == null && getControlPoint() != null ) {
            this.savedHandle = getControlPoint();
            setControlPoint( null );
        }

        // The tool always reports itself as locked; hiding the handle is a side effect of this
        // call.
        return true;
    }

    @Override
    public boolean isSelectionLocked() {
        // Restores a handle hidden by isLocked or by ratio label mode. The tool always reports its
        // selection as locked.
        if( this.savedHandle != null ) {
            setControlPoint( this.savedHandle );
            this.savedHandle = null;
        }

        return true;
    }

    @Override
    public boolean acceptsInput( boolean dragging ) {
        // With ratio disabled no input is accepted. Otherwise, selection mode accepts only
        // non-drag input and non-selection mode accepts only drags.
        if( !isRatioEnabled() ) {
            return false;
        }

        if( isSelectionEnabled() && !dragging ) {
            return true;
        }

        if( !isSelectionEnabled() && dragging ) {
            return true;
        }

        return false;
    }

    protected boolean isRatioLabelMode() {
        // isLinear always returns true in this class, so ratio label mode depends on selection,
        // the ratio flag and an active point.
        return isSelected() && isLinear() && isRatioEnabled() && isDraggingPoint();
    }
}
