/*
 * Pairs an EllipseMarkup with a TextAnnotation label. Geometry, highlight and anchor calls are
 * delegated to the ellipse. A private control point id, outlineControlPoint, stands for the text
 * so it can be picked and dragged on its own. Once textOffset is set, the text sits at the ellipse
 * anchor plus that offset. Until then it is centred below the ellipse bounds, which needs
 * textBounds measured from a Graphics2D in drawContent first. Dragging the text records a new
 * offset.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.EllipseMarkup;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class EllipticalAnnotation extends FixedLayoutAnnotation {

	/**
	 * Compared by reference, so it is this exact instance that marks the text as the active
	 * control point.
	 */
	private static final ControlPointId outlineControlPoint = new ControlPointId("simple-annotation-outline", ControlPointId.TRANSLATE);

	public static final String label = "Elliptical Annotation";
	private final BaseViewerFrame mainFrame;

	private final EllipseMarkup ellipse;
    private Coordinate4D textOffset;

	private final TextAnnotation textAnnotation;
    /**
     * Stays null until drawContent runs updateTextPosition with a non-null Graphics2D; no default
     * placement is computed before that.
     */
    private Rectangle2D textBounds = null;

    public EllipticalAnnotation(Coordinate4D position, Coordinate4D vector1, Coordinate4D vector2, double minLength, BaseViewerFrame mainFrame) {
		// No text lines, no text offset and no emphasis.
		this(position, vector1, vector2, null, null, minLength, mainFrame, false);
	}
	
	public EllipticalAnnotation(Coordinate4D position, Coordinate4D vector1, Coordinate4D vector2, String[] textLines, Coordinate4D textOffset, double minLength, BaseViewerFrame mainFrame, boolean emphasized) {
		this.mainFrame = mainFrame;
		ellipse = new EllipseMarkup(position, vector1, vector2, minLength, emphasized);
		// The ellipse is assigned first because the setAnchorPoint override writes to the ellipse.
		setAnchorPoint(position);
        textAnnotation = textLines == null ? new TextAnnotation(position) : new TextAnnotation(position, textLines);
        this.textOffset = textOffset;
	}

	public EllipticalAnnotation(EllipticalAnnotation other) {
		super(other);
		ellipse = new EllipseMarkup(other.ellipse);
		mainFrame = other.mainFrame;
        textAnnotation = new TextAnnotation(other.textAnnotation);
        // The offset instance is shared with other; moveTextAnchor replaces the field with a new
        // object instead of changing it in place.
        textOffset = other.textOffset;
	}

	@Override
	public MeasurementTool copy() {
		return new EllipticalAnnotation(this);
	}

	public Coordinate4D getVector1() {
		return ellipse.getAxis1();
	}

	public Coordinate4D getVector2() {
		return ellipse.getAxis2();
	}

	public double getMinLength() {
		return ellipse.getMinLength();
	}

	@Override
	protected int getControlPointCount() {
		return ellipse.getControlPointCount();
	}

	@Override
	protected ControlPointId getControlPointAt(int index) {
		return ellipse.getControlPointAt(index);
	}

	@Override
	protected void applyPoint(Coordinate4D point) {
		ellipse.applyPoint(point);
		if (isHighlighted() && mainFrame != null) {
			// While highlighted, selection state is refreshed, read-only when the dataset of the
			// selected series view is disposed.
			updateSelected(mainFrame.getViewingArea().getSelectedSeriesView().getDataset().isDisposed(), false);
		}
	}

    @Override
    public void drag(Coordinate4D position) {
        ControlPointId mode = getActiveControlPoint();
        // With no active control point a drag does nothing; the text control point moves the text,
        // and any other point goes to the ellipse.
        if (NO_CONTROL_POINT == mode) {
            return;
        } else if (outlineControlPoint == mode) {
            moveTextAnchor(position);
        } else {
            ellipse.drag(position);
        }
    }

	@Override
	protected Coordinate4D getControlPointLocation(ControlPointId whichControlPoint) {
        if (whichControlPoint == outlineControlPoint) {
            // The composite id maps back to the text annotation's own TOOL_OUTLINE point.
            return textAnnotation.getControlPointLocation(TOOL_OUTLINE);
        } else {
            return ellipse.getControlPointLocation(whichControlPoint);
        }
	}

	@Override
	protected Coordinate4D projectPoint(Coordinate4D point) {
		return ellipse.projectPoint(point);
	}

	@Override
	protected boolean isNearOutline(Coordinate4D point, double similarityThreshold) {
		// A point near either the ellipse outline or the text counts as near this annotation.
		return ellipse.isNearOutline(point, similarityThreshold) || textAnnotation.isNearOutline(point, similarityThreshold);
	}

    @Override
	public RenderableLayer buildPainter(Graphics2D g, SliceDisplayContext displayContext) {
		RenderableLayer layer = ellipse.buildPainter(g, displayContext);
        // With a null Graphics2D the text bounds are not measured again; the last measured bounds
        // from drawContent are reused.
        updateTextPosition(null, displayContext);
        RenderableLayer textLayer = textAnnotation.buildPainter(g, displayContext);
        // The text's renderables are appended to the ellipse layer, so they paint after and over
        // the ellipse.
        layer.addAll(textLayer.getChildren());

		return layer;
	}

	@Override
	protected void drawContent(Graphics2D g, SliceDisplayContext displayContext) {
		ellipse.drawContent(g, displayContext);
        updateTextPosition(g, displayContext);
		textAnnotation.drawContent(g, displayContext);
	}

	@Override
	public Rectangle getBounds(Graphics2D g, SliceDisplayContext displayContext) {
        // The bounds cover both the ellipse and its text.
        return ellipse.getBounds(g, displayContext).union(textAnnotation.getBounds(g, displayContext));
	}

	@Override
	public boolean isFinished() {
		return ellipse.isFinished();
	}

	public static EllipticalAnnotation createDefault(ImageDataset dataset,
									   ImageId relativeImageId, Coordinate4D position, BaseViewerFrame mainFrame) {
		// Both axes are scaled from one world size; the second axis gets twice the first's value,
		// and the same size becomes the minimum length.
		double length = 2;
		ImageParameters params = dataset.getImageParameters(relativeImageId);
		double estimatedSize = pixelSizeInWorld(params, length);
		return new EllipticalAnnotation(position, 
				EllipseMarkup.getPixelSpacingX(params, estimatedSize),
				EllipseMarkup.getPixelSpacingY(params, length * estimatedSize),
				estimatedSize, mainFrame);
	}

    // Places the text centred below the ellipse bounds.
    protected Coordinate4D computeTextPosition(Graphics2D g, SliceDisplayContext displayContext) {
        // Example: bounds x=100, width=80, text width 40 give x=120; bounds y=50, height=60,
        // anchor screen y=200, text bounds y=190 give y=120. Needs textBounds non-null, which
        // updateTextPosition checks first.
        Rectangle rectangle = ellipse.getBounds(g, displayContext);
        Coordinate4D worldAnchorPoint = textAnnotation.getAnchorPoint();
        Point2D anchorPoint2D = displayContext.worldToScreenPoint(worldAnchorPoint);
        double textWidth = textBounds.getWidth();
        double x = rectangle.getX() + (rectangle.getWidth() - textWidth) / 2;
        double y = rectangle.getY() + rectangle.getHeight() + anchorPoint2D.getY() - textBounds.getY();
        Point2D anchorPoint = new Point2D.Double(x, y);
        return displayContext.screenToWorldCoordinate(anchorPoint);
    }

	@Override
    public void setAnchorPoint(Coordinate4D p) {
		// Calls made while ellipse is still null, as it is until the constructor assigns it, are
		// ignored.
		if (ellipse != null) {
			ellipse.setAnchorPoint(p);
		}
    }

	@Override
	public boolean isHighlighted() {
		return ellipse.isHighlighted();
	}

	@Override
	protected void setHighlighted(boolean pHighlighted) {
		ellipse.setHighlighted(pHighlighted);
	}

	@Override
	public void updateSelected(boolean readonly, boolean setPoint) {
		ellipse.updateSelected(readonly, setPoint);
        // The text's selected flag follows the readonly argument.
        textAnnotation.setSelected(readonly);
		super.updateSelected(readonly, setPoint);
	}

	@Override
	public void dragTo(ControlPointId whichControlPoint, Coordinate4D newWorldPosition) {
        if (whichControlPoint == outlineControlPoint) {
            textAnnotation.dragTo(TOOL_OUTLINE, newWorldPosition);
        } else {
            // Dragging an ellipse handle passes NO_CONTROL_POINT to the text so it does not move.
            textAnnotation.dragTo(NO_CONTROL_POINT, newWorldPosition);
			ellipse.dragTo(whichControlPoint, newWorldPosition);
		}
    }

	@Override
	public ControlPointId getActiveControlPoint() {
        ControlPointId textAnnoContorlPoint = textAnnotation.getActiveControlPoint();
		ControlPointId ellipseControlPoint = ellipse.getActiveControlPoint();
        // The text is reported as active only when the ellipse has no active point, so an active
        // ellipse handle takes precedence.
        if (ellipseControlPoint == NO_CONTROL_POINT && textAnnoContorlPoint == TOOL_OUTLINE) {
            return outlineControlPoint;
        } else {
            return ellipseControlPoint;
        }
	}

    @Override
    protected void onViewUpdated(ImageView imageView, boolean b) {
        // The text only follows view updates while the ellipse is highlighted.
        if (isHighlighted()) {
            textAnnotation.onViewUpdated(imageView, false);
        }
    }

    @Override
    protected void onDeselect() {
        textAnnotation.onDeselect();
        // Deselecting also clears the active control point.
        selectControlPoint(NO_CONTROL_POINT);
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D position, double tolerance) {
        // The text is tested before the ellipse, so where both are within tolerance the text is
        // picked.
        if (textAnnotation.isNearOutline(position, tolerance)) {
            return outlineControlPoint;
        } else {
	        return ellipse.findControlPoint(position, tolerance);
        }
    }

    public String[] getTextLines() {
        return textAnnotation.getLinesCopy();
    }

    public Coordinate4D getTextOffset() {
        // Returns a copy so callers cannot change the stored offset, or null if the text was never
        // placed by offset.
        return textOffset == null ? null : new Coordinate4D(textOffset);
    }

    @Override
    public boolean isComplete() {
        // Completeness follows the text, while isFinished follows the ellipse.
        return textAnnotation.isComplete();
    }

    @Override
    public Coordinate4D getAnchorPoint() {
        return ellipse.getAnchorPoint();
    }

    private void moveTextAnchor(Coordinate4D p) {
        textAnnotation.setAnchorPoint(p);
        // The offset is text anchor minus ellipse anchor: text (30,40) and ellipse (10,10) give
        // (20,30), so after the ellipse moves to (15,10) the text follows to (35,40).
        textOffset = new Coordinate4D(textAnnotation.getAnchorPoint());
        textOffset.minusEquals(getAnchorPoint());
    }

    private void updateTextPosition(Graphics2D g, SliceDisplayContext displayContext) {
        // Nothing is repositioned unless the ellipse is highlighted.
        if (!isHighlighted()) {
            return;
        }
        if (g != null) {
            textBounds = textAnnotation.computeTextBounds(g, displayContext);
        }
        Coordinate4D anchorPoint = null;
        // With no offset, the default placement below the ellipse is used, and only once text
        // bounds have been measured.
        if (textOffset == null) {
            if (textBounds != null) {
                anchorPoint = computeTextPosition(g, displayContext);
            }
        } else {
            anchorPoint = textOffset.plus(getAnchorPoint());
        }
        if (anchorPoint != null) {
            textAnnotation.setAnchorPoint(anchorPoint);
        }
    }


    @Override
    public String getToolName() {
        return "Elliptical Annotation";
    }

	@Override
	public void setEmphasized(boolean pEmphasized) {
		ellipse.setEmphasized(pEmphasized);
		textAnnotation.setEmphasized(pEmphasized);
		// Emphasis is set on both parts before the superclass records it.
		super.setEmphasized(pEmphasized);
	}

	@Override
	public String toDebugString() {
		StringBuilder annotation = new StringBuilder();
        // Each text line is prefixed with "| " ahead of the geometry fields.
        for (int i = 0; i < getTextLines().length; i++) {
            annotation.append("| ").append(getTextLines()[i]);
        }
        annotation.append("| position: ").append(formatPoint(getAnchorPoint()))
				.append("| vector1:").append(formatPoint(getVector1()))
				.append("| vector2").append(formatPoint(getVector2()))
                .append(String.format("| minLength:%.2f ", getMinLength()));
		return super.toDebugString() + annotation.toString();
	}

}
