/*
 * Draws a handle along the line where the displayed slice plane crosses the controller's view
 * plane, and lets the user rotate or move the view plane by dragging it. computeLine rebuilds the
 * line from both planes on each call and trims it to two handle points around the controller's
 * current location. Hit-testing, dragging, cursors, painting and bounds all start from that line.
 * findControlPoint stores the hit point in activePoint, which drag then acts on. paint records the
 * drawn line and its screen bounds, and isVisible and getBounds read them back.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.Event.EventListener;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ViewerWindowListener;

import Viewer.Event.ImageViewEvent;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.View3D.Fovia.VolumeSliceController;

import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class RotateLineTool implements ViewerWindowListener, ControlPointInteractor {
	private static final int ARC_RADIUS = 3;
	private static final float HANDLE_WIDTH_FRACTION = 0.3f;
	/**
	 * Screen pixels added, together with the line width, around each handle point when working out
	 * repaint bounds.
	 */
	private static final int BOUNDS_MARGIN = 12;
	/**
	 * Tolerance for deciding whether the current line still matches the one last painted.
	 */
	private static final double EPSILON = 0.000001;
	/**
	 * Angle tolerance given to isParallelTo in computeLine; planes whose normals fall within it
	 * produce no line.
	 */
	private static final double PARALLEL_ANGLE_TOLERANCE = Math.asin(0.5235987755982988);
	/**
	 * Built on first use by getRotateCursor and then shared by every instance.
	 */
	private static Cursor rotateCursor;
	public static final ControlPointId ROTATE_POINT = new ControlPointId("Rotate point", ControlPointId.ROTATE);
	public static final ControlPointId OUTLINE_POINT = new ControlPointId("Outline point", ControlPointId.TRANSLATE);
	/**
	 * Set only when findControlPoint hits something; a miss keeps the earlier value, so drag still
	 * acts on the last point that was hit.
	 */
	private ControlPointId activePoint;
	private VolumeSliceController controller;
	/**
	 * Package-visible because RefreshListener calls refresh on it.
	 */
	ImageView imageView;
	/**
	 * 32x32 scratch image that getCursor reuses for each rotated move cursor; it is wiped to
	 * transparent before every draw.
	 */
	private BufferedImage cursorImage = null;
	/**
	 * Line drawn by the last paint, or null if nothing was drawn.
	 */
	private BoundedLine previousLine;
	/**
	 * Screen rectangle covered by the last paint; empty when no line was drawn.
	 */
	private Rectangle dirtyBounds = new Rectangle();
	private EventListener refreshListener;

	public RotateLineTool(ImageView imageView, VolumeSliceController controller) {
		this.imageView = imageView;
		this.controller = controller;
		// Fails at construction, since almost every method calls through the controller.
		if (this.controller == null) {
			throw new IllegalStateException("Could not find View3DController.");
		}
	}

	@Override
	public ControlPointId findControlPoint(Coordinate4D point, double tolerance) {
		BoundedLine line = this.computeLine();
		if (line == null) {
			return null;
		} else {
			ControlPointId id = this.hitTestPoint(line, point, tolerance);
			if (id != null) {
				this.activePoint = id;
			}

			return id;
		}
	}

	private ControlPointId hitTestPoint(BoundedLine line, Coordinate4D point, double tolerance) {
		// The anchor is tested first, so a point near both the rotation centre and the line yields
		// OUTLINE_POINT. While the controller is rendering the anchor is skipped, so only
		// ROTATE_POINT or null can come back.
		return this.isNearAnchor(line, point, tolerance) && !this.controller.isRendering() ? OUTLINE_POINT : (this.isOnLine(line, point, tolerance) ? ROTATE_POINT : null);
	}

	private boolean isNearAnchor(BoundedLine line, Coordinate4D point, double tolerance) {
		return line != null && this.getRotationCentre().isNear(point, tolerance);
	}

	private boolean isOnLine(BoundedLine line, Coordinate4D point, double tolerance) {
		return line != null && line.containsPoint(point, tolerance);
	}

	@Override
	public void drag(Coordinate4D point) {
		// activePoint holds at most one of the two ids, so no more than one branch runs; when it
		// is null, dragging does nothing.
		if (this.activePoint == ROTATE_POINT) {
			this.rotateLine(point);
		}

		if (this.activePoint == OUTLINE_POINT) {
			this.moveLine(point);
		}

	}

	private Coordinate4D getRotationCentre() {
		return this.controller.getCurrentLocation();
	}

	/**
	 * Places two points symmetric about the centre's position on the line, each getHandleWidth
	 * screen pixels from it. For example, a 500 px wide view gives 150 px; if the line's vector
	 * spans 600 px on screen, the offset is 0.25 and the points are at d+0.25 and d-0.25.
	 */
	private Coordinate4D[] computeHandlePoints(BoundedLine line) {
		double d = line.computeDisplacement(this.getRotationCentre());
		double screenLength = this.getSliceNode().createReferenceContext().worldToScreenDistance(line.getVector());
		double offset = (double) this.getHandleWidth() / screenLength;
		return new Coordinate4D[]{line.computeLocation(d + offset), line.computeLocation(d - offset)};
	}

	/**
	 * HANDLE_WIDTH_FRACTION (0.3) of the view width.
	 */
	private float getHandleWidth() {
		return HANDLE_WIDTH_FRACTION * (float) this.imageView.getWidth();
	}

	private void moveLine(Coordinate4D point) {
		this.controller.moveViewTo(this.imageView, point);
	}

	/**
	 * Turns the view plane by the angle between the dragged point and the nearer line end, both
	 * taken relative to the rotation centre, about the slice normal. Dragging exactly onto that
	 * end gives cosine 1 and angle 0.
	 */
	private void rotateLine(Coordinate4D point) {
		BoundedLine line = this.computeLine();
		if (line != null) {
			Coordinate4D centre = this.getRotationCentre();
			Coordinate4D startVector = line.getStart().minus(centre);
			Coordinate4D endVector = line.getEnd().minus(centre);
			Coordinate4D pointVector = point.minus(centre);
			Coordinate4D nearest;
			if (pointVector.spatialDistanceFrom(startVector) <= pointVector.spatialDistanceFrom(endVector)) {
				nearest = startVector;
			} else {
				nearest = endVector;
			}

			// The cosine is clamped to [-1, 1] because rounding can push it just outside, and acos
			// would then return NaN.
			double acos = Math.acos(Math.max(-1.0D, Math.min(1.0D, pointVector.cosineAngle(nearest))));
			Coordinate4D normal = this.getSliceNode().getSliceImagePlane().getNormal();
			// The cross product's component along the slice normal sets the sign, so dragging to
			// either side of the line rotates in opposite directions.
			double angle = nearest.cross(pointVector).spatialDotProduct(normal) < 0.0D ? -acos : acos;
			this.controller.scrollSlice(angle, normal, centre);
		}
	}

	public static Cursor getRotateCursor() {
		if (rotateCursor == null) {
			ImageIcon icon = ViewerIconLoader.loadIcon("rotate_cursor32.png");
			Image image = icon.getImage();
			// The hot spot is the icon centre, for example (16, 16) for a 32-pixel icon.
			Point hotSpot = new Point(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
			rotateCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, "Rotate Cursor");
		}

		return rotateCursor;
	}

	@Override
	public Cursor getCursor(ControlPointId id, Coordinate4D point, SliceDisplayContext context) {
		BoundedLine line = this.computeLine();
		if (line == null) {
			return null;
		} else {
			ImageIcon icon = null;
			if (id.getMotionType() == ControlPointId.ROTATE) {
				return getRotateCursor();
			} else if (id.getMotionType() == ControlPointId.TRANSLATE) {
				icon = ViewerIconLoader.loadIcon("move_cursor32.png");
			}

			if (icon != null) {
				double startDistance = point.spatialDistanceFrom(line.getStart());
				// Picks the line end nearer the pointer; ties go to the end point.
				Point2D anchorScreen = context.worldToScreenPoint(point.spatialDistanceFrom(line.getEnd()) > startDistance ? line.getStart() : line.getEnd());
				double angle = GeometryUtils.angleBetween(context.worldToScreenPoint(line.getCentre()), anchorScreen);
				Point hotSpot = new Point(icon.getIconWidth() / 2, icon.getIconHeight() / 2);
				Image image = icon.getImage();
				if (this.cursorImage == null) {
					this.cursorImage = new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
				}

				Graphics2D graphics = (Graphics2D) this.cursorImage.getGraphics();
				Composite composite = graphics.getComposite();
				// Rule 1 is AlphaComposite.CLEAR, so the fill wipes the reused image before the
				// new rotation is drawn, and the earlier composite is then restored.
				graphics.setComposite(AlphaComposite.getInstance(1));
				graphics.fillRect(0, 0, 32, 32);
				graphics.setComposite(composite);
				graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics.setTransform(GeometryUtils.createRotationTransform(hotSpot, angle));
				// The icon is drawn at minus half its size, so its centre lands on the transform's
				// origin.
				graphics.drawImage(image, -icon.getIconWidth() / 2, -icon.getIconHeight() / 2, null);
				return Toolkit.getDefaultToolkit().createCustomCursor(this.cursorImage, hotSpot, "Spinny Cursor");
			} else {
				return ControlPointId.MotionType.getCursor(id);
			}
		}
	}

	@Override
	public void paint(Graphics2D graphics, SliceDisplayContext context) {
		// Both fields are reset first, so a paint with no line leaves isVisible and getBounds
		// seeing nothing drawn.
		this.previousLine = null;
		this.dirtyBounds = new Rectangle();
		BoundedLine line = this.computeLine();
		if (line != null) {
			float lineWidth = MeasurementTool.getScaledLineWidth(graphics);
			graphics.setColor(MeasurementTool.getActiveColor());
			graphics.setStroke(new BasicStroke(lineWidth, 0, 0));
			this.paintHandles(graphics, context, line);
			this.previousLine = line;
			this.dirtyBounds = this.boundsOf(line, context, lineWidth);
		}
	}

	private void paintHandles(Graphics2D graphics, SliceDisplayContext context, BoundedLine line) {
		// The graphics are rotated about the screen position of the centre projected onto the
		// line, so the handle is drawn horizontally in that frame. The saved transform is restored
		// afterwards so later painting is unaffected.
		Coordinate4D displayCentre = line.projectPoint(this.getRotationCentre());
		Point2D anchor = context.worldToScreenPoint(displayCentre);
		Point2D end = context.worldToScreenPoint(line.getEnd());
		Point2D handle = context.worldToScreenPoint(this.computeHandlePoints(line)[0]);
		double angle = GeometryUtils.angleBetween(anchor, end);
		AffineTransform transform = graphics.getTransform();
		graphics.transform(GeometryUtils.createRotationTransform(anchor, angle));
		this.drawHandle(graphics, (int) Math.round(anchor.distance(handle)));
		graphics.setTransform(transform);
	}

	private void drawHandle(Graphics2D graphics, int halfLength) {
		graphics.drawLine(-halfLength, 0, halfLength, 0);
		// Dot of radius 3 at the rotation centre: a 6x6 box starting at (-3, -3).
		graphics.fillArc(-3, -3, 6, 6, 0, 360);
	}

	@Override
	public Rectangle bounds(Graphics2D graphics, SliceDisplayContext context) {
		BoundedLine line = this.computeLine();
		float lineWidth = MeasurementTool.getScaledLineWidth(graphics);
		return this.boundsOf(line, context, lineWidth);
	}

	@Override
	public Rectangle getBounds(SliceDisplayContext sliceDisplayContext) {
		return this.dirtyBounds;
	}

	private static Rectangle createBounds(Point2D center, double halfWidth, double halfHeight) {
		// Origin is floored and size is ceiled so fractional extents stay covered. Centre (10.5,
		// 20) with half sizes 13.5 gives x -3, y 6, width 27, height 27.
		return new Rectangle((int) Math.floor(center.getX() - halfWidth), (int) Math.floor(center.getY() - halfHeight), (int) Math.ceil(2.0D * halfWidth), (int) Math.ceil(2.0D * halfHeight));
	}

	private Rectangle boundsOf(BoundedLine line, SliceDisplayContext context, float margin) {
		if (line == null) {
			return new Rectangle();
		} else {
			Coordinate4D[] handlePoints = this.computeHandlePoints(line);
			// Union of two squares, each BOUNDS_MARGIN plus the line width on every side of a
			// handle point; this also encloses the straight segment between the points.
			Rectangle rectangle = createBounds(context.worldToScreenPoint(handlePoints[0]), BOUNDS_MARGIN + margin, BOUNDS_MARGIN + margin);
			rectangle.add(createBounds(context.worldToScreenPoint(handlePoints[1]), BOUNDS_MARGIN + margin, BOUNDS_MARGIN + margin));
			return rectangle;
		}
	}

	private BoundedLine computeLine() {
		BoundedPlane slicePlane = this.getSliceNode().getSliceImagePlane();
		BoundedPlane viewPlane = this.controller.getViewPlane();
		// Returns null when either plane is missing, when the planes are near parallel, or when
		// they have no intersection.
		if (slicePlane != null && viewPlane != null) {
			// No line is shown when the two planes are (nearly) parallel.
			if (slicePlane.getNormal().isParallelTo(viewPlane.getNormal(), PARALLEL_ANGLE_TOLERANCE)) {
				return null;
			} else {
				BoundedLine line = slicePlane.extendedIntersect(viewPlane);
				if (line == null) {
					return null;
				} else {
					// The extended intersection is trimmed to the two handle points, so the result
					// runs handle to handle around the rotation centre.
					Coordinate4D[] handlePoints = this.computeHandlePoints(line);
					return new BoundedLine(handlePoints[0], handlePoints[1]);
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean isVisible() {
		// True when the current line differs by more than EPSILON from the one last painted, or
		// when nothing was painted and a line now exists.
		BoundedLine line = this.computeLine();
		if (this.previousLine == null) {
			return line != null;
		} else {
			return !this.previousLine.isNear(line, EPSILON);
		}
	}

	private SliceViewport getSliceNode() {
		return this.imageView.getSliceDisplay();
	}

	@Override
	public void onWindowOpened(ViewerFrame parentFrame) {
		// A new listener is made on each open and only the latest is kept, so opens and closes
		// must come in pairs for removal to match.
		this.refreshListener = new RefreshListener(this);
		parentFrame.addEventListener(ImageViewEvent.class, this.refreshListener);
	}

	@Override
	public void onWindowClosed(ViewerFrame parentFrame) {
		parentFrame.removeEventListener(ImageViewEvent.class, this.refreshListener);
	}
}
