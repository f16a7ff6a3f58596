/*
 * A spine label drawn as a small cross at an anchor point plus a text label placed at the anchor
 * plus an offset. Two offsets are kept: sagittalOffset applies while the last drawn view was
 * sagittal, defaultOffset otherwise, and drawContent records visibility, the last view and its
 * orientation before positioning the text. Axial views and slices away from the anchor hide it.
 * Drag and offset changes reach the listener only in sagittal views, while onRelease notifies it
 * directly in any view. With autoReset on, selecting starts a shared 2500 ms timer whose task
 * clears resetTask and notifies the callback on the Swing thread.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelTarget;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SpineLabelAnnotation extends FixedLayoutAnnotation implements AreaLabelingProcessor, SpineLabelTarget
{
   private static final int markerRadius = 4;
   /**
    * Two screen points 1000 units apart on x; getMarkerScale maps both into world space to measure
    * how many world units one screen unit spans.
    */
   private static final Point2D origin = new Point2D.Double(0.0, 0.0);
   private static final Point2D referencePoint = new Point2D.Double(1000.0, 0.0);
   private static final long resetDelayMs = 2500L;
   /**
    * One timer thread shared by every annotation; each annotation has at most one task queued on
    * it, because scheduleResetTimer cancels the previous one first.
    */
   private static final Timer resetTimer = new Timer();
   /**
    * Shared default listener; isEnabled and getListener compare against this exact instance.
    */
   public static final LabelingEditor noOpListener = new NoOpSpineLabelListener();
   /**
    * Identifier of the label's single control point; drag, getControlPointLocation, dragTo and
    * findControlPoint compare ids to it by reference.
    */
   private static final ControlPointId outlineControlPointId = new ControlPointId("spine-label-outline", ControlPointId.TRANSLATE);
   /**
    * Text of the label, kept in step with spineLabel's name by setLabel; its anchor is recomputed
    * by updateLabelPosition from this annotation's anchor plus the active offset.
    */
   private final TextAnnotation labelGraphic;
   private LabelPopupHandler labelingMode;
   private LabelingEditor listener;
   SpineLabelingLayer callback;
   /**
    * Set by each drawContent call to whether the current slice shows the anchor; findControlPoint,
    * isNearOutline and isVisible read it, so hit tests follow the last drawn slice.
    */
   private boolean visible;
   /**
    * Whether the last visible drawn view was sagittal; it starts true, so before any drawing the
    * sagittal offset and the real listener apply.
    */
   private boolean sagittal;
   /**
    * Pending reset task, or null when none; non-null means the label counts as animating and gets
    * its highlight when autoReset is on.
    */
   TimerTask resetTask;
   private final boolean fixedFalse = false;
   /**
    * When true, the next sagittal draw centres the text by shifting sagittalOffset by half the
    * text size; cleared there or by setAnchorAndOffsets.
    */
   private boolean offsetStale;
   /**
    * Context of the last visible draw; until one exists, isNearOutline returns false.
    */
   private SliceDisplayContext lastView;
   private Coordinate4D sagittalOffset;
   private Coordinate4D defaultOffset;
   private boolean autoReset;
   private SpineLabel spineLabel;

   /**
    * Full constructor for interactive use; it marks the offset stale so the first sagittal draw
    * centres the text on its offset.
    */
   public SpineLabelAnnotation(final Coordinate4D coordinate4D, final SpineLabel spineLabel, final Coordinate4D sagittalOffset, final Coordinate4D defaultOffset, final LabelPopupHandler labelingMode, final LabelingEditor listener, final SpineLabelingLayer callback, final boolean autoReset) {
      this(coordinate4D, spineLabel, sagittalOffset, defaultOffset, labelingMode, listener, callback, autoReset, true);
   }

   /**
    * Display-only form: no popup, no-op listener, no callback, no auto reset and no centring, so
    * isEnabled returns true for it.
    */
   public SpineLabelAnnotation(final Coordinate4D coordinate4D, final SpineLabel spineLabel, final Coordinate4D sagittalOffset, final Coordinate4D defaultOffset) {
      this(coordinate4D, spineLabel, sagittalOffset, defaultOffset, LabelPopupHandler.NONE, SpineLabelAnnotation.noOpListener, null, false, false);
   }

   /**
    * Like the four-argument form, but the same Coordinate4D object serves as both offsets until
    * setAnchorAndOffsets or moveLabel replaces one of them.
    */
   public SpineLabelAnnotation(final Coordinate4D coordinate4D, final SpineLabel spineLabel, final Coordinate4D defaultOffset) {
      this(coordinate4D, spineLabel, defaultOffset, defaultOffset, LabelPopupHandler.NONE, SpineLabelAnnotation.noOpListener, null, false, false);
   }

   private SpineLabelAnnotation(final Coordinate4D coordinate4D, final SpineLabel spineLabel, final Coordinate4D sagittalOffset, final Coordinate4D defaultOffset, final LabelPopupHandler labelingMode, final LabelingEditor listener, final SpineLabelingLayer callback, final boolean autoReset, final boolean offsetStale) {
      super();
      this.listener = SpineLabelAnnotation.noOpListener;

      this.visible = true;
      this.sagittal = true;
      this.setAnchorPoint(coordinate4D);
      this.spineLabel = spineLabel;
      this.sagittalOffset = sagittalOffset;
      this.defaultOffset = defaultOffset;
      this.labelingMode = labelingMode;
      this.listener = listener;
      this.callback = callback;
      this.autoReset = autoReset;
      this.offsetStale = offsetStale;
      // The text starts at a default coordinate; updateLabelPosition moves it to anchor plus
      // offset on the first visible draw or in setAnchorAndOffsets.
      this.labelGraphic = new TextAnnotation(new Coordinate4D(), new String[] { spineLabel.getName() }, false);
   }

   @Override
   public boolean isEditable() {
      return true;
   }

   /**
    * New offset objects are built and the text graphic is copied, while the SpineLabel object is
    * shared. The copy gets the no-op listener and no popup, and callback, autoReset and
    * offsetStale keep their Java defaults (null, false, false).
    */
   public SpineLabelAnnotation(final SpineLabelAnnotation spineLabelAnnotation) {
      super(spineLabelAnnotation);
      this.listener = SpineLabelAnnotation.noOpListener;

      this.visible = true;
      this.sagittal = true;
      this.spineLabel = spineLabelAnnotation.spineLabel;
      this.labelGraphic = (TextAnnotation)spineLabelAnnotation.labelGraphic.copy();
      this.sagittalOffset = new Coordinate4D(spineLabelAnnotation.sagittalOffset);
      this.defaultOffset = new Coordinate4D(spineLabelAnnotation.defaultOffset);
      this.labelingMode = LabelPopupHandler.NONE;
   }
   
   /**
    * True only while both popup handler and listener are the defaults; the full constructor or
    * processArea with other values makes it false, and processArea with NONE and noOpListener
    * makes it true again.
    */
   @Override
   public boolean isEnabled() {
       return labelingMode == LabelPopupHandler.NONE && listener == SpineLabelAnnotation.noOpListener;
   }

   /**
    * Attaches the popup handler, listener and callback; candidateSource is not used.
    */
   @Override
   public void processArea(final LabelPopupHandler labelingMode, final LabelingEditor listener, final SpineLabelingLayer callback, final CandidateSource candidateSource) {
      this.listener = listener;
      this.labelingMode = labelingMode;
      this.callback = callback;
   }

   /**
    * Ends a drag: any pending reset is dropped and the listener is told the label changed. The
    * field is used directly, so this reaches the listener in non-sagittal views too.
    */
   @Override
   public void onRelease() {
      this.cancelReset();
      this.listener.onLabelChanged(this.getLabel());
   }

   /**
    * Mixes the two offsets: x from defaultOffset, y and z from sagittalOffset. Example:
    * defaultOffset (5, 0, 0) and sagittalOffset (9, 3, -2) give (5, 3, -2).
    */
   public Coordinate4D getDefaultLabelPosition() {
      return new Coordinate4D(this.defaultOffset.getX(), this.sagittalOffset.getY(), this.sagittalOffset.getZ());
   }

   /**
    * Returns the stored object itself, so adjustLabelOffset's in-place shift is visible to whoever
    * holds it.
    */
   public Coordinate4D getSagittalOffset() {
      return this.sagittalOffset;
   }

   public Coordinate4D getDefaultOffset() {
      return this.defaultOffset;
   }

   @Override
   public MeasurementTool copy() {
      return new SpineLabelAnnotation(this);
   }

   @Override
   public boolean hasCursorOverride() {
      return true;
   }

   /**
    * Both flags come from the last drawContent, so in a view that is neither axial nor sagittal
    * this returns false even though the text is drawn there.
    */
   @Override
   public boolean isVisible() {
      return this.isSagittal() && this.visible;
   }

   /**
    * Emphasis is mirrored onto the text so both parts highlight together.
    */
   @Override
   public void setEmphasized(final boolean emphasized) {
      super.setEmphasized(emphasized);
      this.labelGraphic.setEmphasized(emphasized);
   }

   /**
    * Replaces anchor and both offsets and repositions the text at once; clearing offsetStale keeps
    * the next draw from shifting the newly supplied sagittal offset.
    */
   public void setAnchorAndOffsets(final Coordinate4D anchor, final Coordinate4D sagittalOffset, final Coordinate4D defaultOffset) {
      this.setAnchorPoint(anchor);
      this.sagittalOffset = sagittalOffset;
      this.defaultOffset = defaultOffset;
      this.updateLabelPosition();
      this.offsetStale = false;
   }

   @Override
   public SpineLabel getLabel() {
      return this.spineLabel;
   }

   /**
    * Keeps the drawn text in step with the new label's name.
    */
   @Override
   public void setLabel(final SpineLabel spineLabel) {
      this.spineLabel = spineLabel;
      this.labelGraphic.setLines(new String[] { spineLabel.getName() });
   }

   /**
    * Builds the renderable form: the cross at the anchor followed by the text graphic's pieces,
    * tagged with this annotation's selection and emphasis.
    */
   @Override
   public RenderableLayer buildPainter(final Graphics2D graphics2D, final SliceDisplayContext sliceDisplayContext) {
      final ImageParameters imageParameters = sliceDisplayContext.getImageParameters();
      final RenderableLayer renderableLayer = new RenderableLayer(this.getAnchorPoint());

      // Axial views and slices away from the anchor yield an empty layer still anchored at
      // getAnchorPoint().
      if (!this.isVisibleOnSlice(imageParameters, sliceDisplayContext.getScale())) {
         return renderableLayer;
      }
      this.addMarkerLines(renderableLayer, sliceDisplayContext);
      // Only the text graphic's children are taken over, so everything ends up in the one layer
      // anchored at this annotation's anchor.
      final Iterator<RenderableObject> iterator = (Iterator<RenderableObject>) this.labelGraphic.buildPainter(graphics2D, sliceDisplayContext).getChildren().iterator();
      while (iterator.hasNext()) {
         renderableLayer.add(iterator.next());
      }
      renderableLayer.setSelected(this.isSelected());
      renderableLayer.setEmphasized(this.isEmphasized());
      return renderableLayer;
   }

   /**
    * The cross is built in screen space so its arms stay 4 screen units long at any zoom, then
    * each end is mapped back to slice coordinates. Example: anchor at screen (100, 50) gives arms
    * from (96, 50) to (104, 50) and from (100, 46) to (100, 54).
    */
   private void addMarkerLines(final RenderableLayer renderableLayer, final SliceDisplayContext sliceDisplayContext) {
      final Point2D worldToScreenPoint = sliceDisplayContext.worldToScreenPoint(this.getAnchorPoint());
      final Polyline polyline = this.makeLine(new Point2D.Double(worldToScreenPoint.getX() - 4.0, worldToScreenPoint.getY()), new Point2D.Double(worldToScreenPoint.getX() + 4.0, worldToScreenPoint.getY()), sliceDisplayContext);
      final Polyline polyline2 = this.makeLine(new Point2D.Double(worldToScreenPoint.getX(), worldToScreenPoint.getY() - 4.0), new Point2D.Double(worldToScreenPoint.getX(), worldToScreenPoint.getY() + 4.0), sliceDisplayContext);
      renderableLayer.add(polyline);
      renderableLayer.add(polyline2);
   }

   private Polyline makeLine(final Point2D point2D, final Point2D point2D2, final SliceDisplayContext sliceDisplayContext) {
      final Polyline polyline = new Polyline(2);
      polyline.add(sliceDisplayContext.screenToSlicePoint(point2D));
      polyline.add(sliceDisplayContext.screenToSlicePoint(point2D2));
      return polyline;
   }

   /**
    * Order matters: visibility and lastView are recorded first, then the orientation, because
    * adjustLabelOffset and updateLabelPosition both pick the offset by this.sagittal. A hidden
    * slice returns before lastView or sagittal change, so both keep their earlier values.
    */
   @Override
   protected void drawContent(final Graphics2D graphics2D, final SliceDisplayContext sliceDisplayContext) {
      final ImageParameters imageParameters = sliceDisplayContext.getImageParameters();
      this.visible = this.isVisibleOnSlice(imageParameters, sliceDisplayContext.getScale());

      if (!this.visible) {
         return;
      }
      this.lastView = sliceDisplayContext;

      this.sagittal = ViewOrientation.isViewOrientation(imageParameters.getNormalVector(), ViewOrientation.SAGITTAL);
      if (this.offsetStale) {
         this.adjustLabelOffset(graphics2D, sliceDisplayContext);
      }
      this.updateLabelPosition();

      // The highlight is painted only when it applies; the text itself is drawn in every visible
      // view.
      if (this.shouldDrawLabel() ) {
         this.drawHighlight(graphics2D, sliceDisplayContext);
      }
      this.labelGraphic.drawContent(graphics2D, sliceDisplayContext);
   }

   /**
    * Without autoReset the highlight is always drawn; with it, only while emphasized or while a
    * reset is pending, which after a selection lasts at most 2500 ms.
    */
   private boolean shouldDrawLabel() {
      return !this.autoReset || (this.isEmphasized() || this.isAnimating());
   }

   private boolean isAnimating() {
      return this.resetTask != null;
   }

   /**
    * Calls the inherited paint, then draws the full layer from buildPainter, cross and text
    * together.
    */
   private void drawHighlight(final Graphics2D graphics2D, final SliceDisplayContext sliceDisplayContext) {
       paint(graphics2D);
       final RenderableLayer painter = this.buildPainter(graphics2D, sliceDisplayContext);
       painter.drawContent(graphics2D, sliceDisplayContext);
   }

   /**
    * One-time centring, done only in sagittal views: the flag is cleared first, the text is placed
    * at the current offset so its bounds can be measured, and sagittalOffset is moved in place by
    * the screen shift converted to world units, then reported through addLabel. Example: text 40
    * by 12 screen units gives a screen shift of (-20, 6).
    */
   private void adjustLabelOffset(final Graphics2D graphics2D, final SliceDisplayContext sliceDisplayContext) {
      if (!this.sagittal) {
         return;
      }
      this.offsetStale = false;
      this.updateLabelPosition();
      final Rectangle2D computeTextBounds = this.labelGraphic.computeTextBounds(graphics2D, sliceDisplayContext);
      // Shift by half the label's width to the left and half its height downwards
      final Coordinate4D displacement = sliceDisplayContext.screenToWorldDisplacement(new Point2D.Double(-computeTextBounds.getWidth() / 2.0, computeTextBounds.getHeight() / 2.0));
      this.sagittalOffset.plusEquals(displacement);
      this.getListener().addLabel(this.getLabel(), this.sagittalOffset);
   }

   /**
    * Works on a copy of the anchor so adding the offset never moves the annotation's own anchor.
    */
   private void updateLabelPosition() {
      final Coordinate4D coordinate4D = new Coordinate4D(this.getAnchorPoint());
      coordinate4D.plusEquals(this.sagittal ? this.sagittalOffset : this.defaultOffset);
      this.labelGraphic.setAnchorPoint(coordinate4D);
   }

   /**
    * Draws a cyan circle around the anchor whose screen radius is the label's typical radius
    * divided by getMarkerScale.
    */
   private void drawMarker(final Graphics2D graphics2D, final SliceDisplayContext sliceDisplayContext) {
      final Point2D worldToScreenPoint = sliceDisplayContext.worldToScreenPoint(this.getAnchorPoint());
      final int radius = this.getMarkerRadius(sliceDisplayContext);
      graphics2D.setColor(Color.CYAN);
      graphics2D.drawOval((int)worldToScreenPoint.getX() - radius, (int)worldToScreenPoint.getY() - radius, radius * 2, radius * 2);
   }

   private int getMarkerRadius(final SliceDisplayContext sliceDisplayContext) {
      return (int)(this.getTypicalRadius() / this.getMarkerScale(sliceDisplayContext));
   }

   private double getTypicalRadius() {
      return this.spineLabel.getTypicalRadius();
   }

   /**
    * Gives world units per screen unit times the display scale: with d the world distance between
    * the two reference points, 1 / (1000 / d) * scale equals d * scale / 1000. Example: d = 250
    * and scale 2 give 0.5, so a typical radius of 10 becomes a 20-unit circle.
    */
   private double getMarkerScale(final SliceDisplayContext sliceDisplayContext) {
      final Coordinate4D screenToWorldCoordinate = sliceDisplayContext.screenToWorldCoordinate(SpineLabelAnnotation.origin);
      final Coordinate4D screenToWorldCoordinate2 = sliceDisplayContext.screenToWorldCoordinate(SpineLabelAnnotation.referencePoint);
      return 1.0 / (SpineLabelAnnotation.referencePoint.getX() / screenToWorldCoordinate.spatialDistanceFrom(screenToWorldCoordinate2)) * sliceDisplayContext.getScale();
   }

   /**
    * When the flag is false the popup handler is shown at the text's screen position; outside
    * sagittal views getLabelingMode yields NONE.
    */
   @Override
   protected void onViewUpdated(final ImageView imageView, final boolean b) {
      if (!b) {
         final SliceDisplayContext sliceDisplayContext = imageView.getSliceDisplay().createSliceContext();
         this.getLabelingMode().showPopup(this, imageView, sliceDisplayContext.worldToScreenPoint(this.labelGraphic.getAnchorPoint()));
      }
   }

   @Override
   protected void onDeselect() {
   }

   /**
    * Assigns and tests in one step: turning auto reset off drops any pending reset so no later
    * callback fires.
    */
   public void setAutoReset(final boolean autoReset) {
      if (!(this.autoReset = autoReset)) {
         this.cancelReset();
      }
   }

   /**
    * Selection is passed on to the text; with autoReset, selecting restarts the reset delay and
    * deselecting cancels it.
    */
   @Override
   protected void updateSelected(final boolean updateSelected, final boolean b) {
      super.updateSelected(updateSelected, b);
      this.labelGraphic.setSelected(updateSelected);

      if (this.autoReset) {
         this.scheduleReset(updateSelected);
      }
   }

   private void scheduleReset(final boolean b) {
      if (b) {
         this.scheduleResetTimer();
         return;
      }
      this.cancelReset();
   }

   /**
    * Does nothing when no task is pending; otherwise cancels it and clears the field so
    * isAnimating turns false.
    */
   private void cancelReset() {
      if (this.resetTask == null) {
         return;
      }
      this.resetTask.cancel();
      this.resetTask = null;
   }

   /**
    * Cancelling first keeps one pending task per annotation, so reselecting restarts the delay
    * instead of stacking callbacks; a fresh task is built because a TimerTask cannot be scheduled
    * twice.
    */
   private void scheduleResetTimer() {
      this.cancelReset();
      this.resetTask = this.createResetTask();
      SpineLabelAnnotation.resetTimer.schedule(this.resetTask, 2500L);
   }

   private TimerTask createResetTask() {
      return new LabelOffsetResetTask(this);
   }

   /**
    * Dragging the text's control point moves only the text and reports the new offset through
    * getListener, as addLabel with sagittalOffset in sagittal views and as moveLabel with
    * defaultOffset otherwise. Any other active point moves the whole annotation, and only in
    * sagittal views.
    */
   @Override
   public void drag(final Coordinate4D coordinate4D) {
      final ControlPointId id = this.getActiveControlPoint();
      if (id == NO_CONTROL_POINT) {
         return;
      }
      if (SpineLabelAnnotation.outlineControlPointId == id) {
         this.moveLabel(coordinate4D);
         if (this.sagittal) {
            this.getListener().addLabel(this.getLabel(), this.sagittalOffset);
         } else {
            this.getListener().moveLabel(this.getLabel(), this.defaultOffset);
         }
      }
      else if (this.isSagittal()) {
         this.moveBy(coordinate4D);
         this.getListener().onLabelMoved(this.getLabel(), this.getAnchorPoint());
      }
   }

   /**
    * The new offset is read back from the text graphic after its drag and taken relative to the
    * anchor, into whichever offset the current view uses. Example: text point (12, 30, 5) with
    * anchor (10, 20, 5) gives (2, 10, 0). A new Coordinate4D is built so minusEquals changes it
    * and not the object the graphic returned.
    */
   private void moveLabel(final Coordinate4D coordinate4D) {
      this.labelGraphic.drag(coordinate4D);
      final Coordinate4D coordinate4D2 = new Coordinate4D(this.labelGraphic.getControlPointLocation(TOOL_OUTLINE));
      coordinate4D2.minusEquals(this.getAnchorPoint());
      if (this.sagittal) {
         this.sagittalOffset = coordinate4D2;
      }
      else {
         this.defaultOffset = coordinate4D2;
      }
   }

   /**
    * Square around the anchor's screen point reaching 4 units plus the stroke width on each side,
    * rounded outward and counting both ends, joined with the text's bounds. Example: anchor (100,
    * 50) and stroke 1 give x 95 to 105 and y 45 to 55, an 11 by 11 rectangle.
    */
   @Override
   public Rectangle getBounds(final Graphics2D graphics2D, final SliceDisplayContext sliceDisplayContext) {
      final Point2D worldToScreenPoint = sliceDisplayContext.worldToScreenPoint(this.getAnchorPoint());
      final float strokeWidth = getScaledLineWidth(graphics2D);
      final int n2 = (int)Math.floor(worldToScreenPoint.getX() - (4.0f + strokeWidth));
      final int n3 = (int)Math.floor(worldToScreenPoint.getY() - (4.0f + strokeWidth));
      final int n4 = (int)Math.ceil(worldToScreenPoint.getX() + 4.0 + strokeWidth);
      final int n5 = (int)Math.ceil(worldToScreenPoint.getY() + 4.0 + strokeWidth);
      return new Rectangle(n2, n3, n4 - n2 + 1, n5 - n3 + 1).union(this.labelGraphic.getBounds(graphics2D, sliceDisplayContext));
   }

   /**
    * Hits count only after a visible draw; the text always counts, the anchor only in sagittal
    * views and only within the label's typical radius in world units.
    */
   @Override
   protected boolean isNearOutline(final Coordinate4D coordinate4D, final double n) {
      return this.visible && this.lastView != null && (this.labelGraphic.isNearOutline(coordinate4D, n) || (this.isSagittal() && this.isNearAnchor(coordinate4D)));
   }

   private boolean isNearAnchor(final Coordinate4D coordinate4D) {
      return coordinate4D.spatialDistanceFrom(this.getAnchorPoint()) < this.getTypicalRadius();
   }

   private boolean isSagittal() {
      return this.sagittal;
   }

   @Override
   protected int getControlPointCount() {
      return 1;
   }

   /**
    * Every index maps to the one outline id, matching the count of one.
    */
   @Override
   protected ControlPointId getControlPointAt(final int n) {
      return SpineLabelAnnotation.outlineControlPointId;
   }

   /**
    * Any id other than the outline id resolves to the anchor.
    */
   @Override
   protected Coordinate4D getControlPointLocation(final ControlPointId controlPointId) {
      if (SpineLabelAnnotation.outlineControlPointId == controlPointId) {
         return this.labelGraphic.getControlPointLocation(TOOL_OUTLINE);
      }
      return this.getAnchorPoint();
   }

   /**
    * The text graphic is moved first, then the inherited handling runs for every id, the outline
    * one included.
    */
   @Override
   public void dragTo(final ControlPointId controlPointId, final Coordinate4D coordinate4D) {
      if (SpineLabelAnnotation.outlineControlPointId == controlPointId) {
         this.labelGraphic.dragTo(TOOL_OUTLINE, coordinate4D);
      }
      super.dragTo(controlPointId, coordinate4D);
   }

   /**
    * The text wins when both it and the anchor are near; anchor points are offered only in
    * sagittal views.
    */
   @Override
   public ControlPointId findControlPoint(final Coordinate4D coordinate4D, final double n) {
      if (!this.visible) {
         return NO_CONTROL_POINT;
      }
      if (this.labelGraphic.isNearOutline(coordinate4D, n)) {
         return SpineLabelAnnotation.outlineControlPointId;
      }
      return this.isSagittal() ? super.findControlPoint(coordinate4D, n) : NO_CONTROL_POINT;
   }

   /**
    * Axial slices never show it; other orientations show it only when
    * SpineLabelGeometry.isNearPlane accepts the anchor at this scale.
    */
   private boolean isVisibleOnSlice(final ImageParameters imageParameters, final double n) {
      return !ViewOrientation.isViewOrientation(imageParameters.getNormalVector(), ViewOrientation.AXIAL) && SpineLabelGeometry.isNearPlane(this.getAnchorPoint(), imageParameters, n);
   }

   /**
    * Outside sagittal views no popup is offered.
    */
   private LabelPopupHandler getLabelingMode() {
      return this.isSagittal() ? this.labelingMode : LabelPopupHandler.NONE;
   }

   /**
    * Outside sagittal views every notification made through this goes to the no-op listener.
    */
   private LabelingEditor getListener() {
      return this.isSagittal() ? this.listener : SpineLabelAnnotation.noOpListener;
   }

   @Override
   public TextAnnotation getLabelPosition() {
      return this.labelGraphic;
   }

   @Override
   public String toDebugString() {
      return super.toDebugString() + this.getLabel() + " Sagittal label offset: " + formatPoint(this.sagittalOffset) + " Default label offset: " + formatPoint(this.defaultOffset);
   }

   @Override
   public String getToolName() {
      return "Label and marker spine annotation";
   }

   /**
    * Does nothing, and projectPoint below returns its input unchanged.
    */
   @Override
   protected void applyPoint(final Coordinate4D coordinate4D) {
      return;
   }

   @Override
   protected Coordinate4D projectPoint(final Coordinate4D coordinate4D) {
      return coordinate4D;
   }

   @Override
   public boolean isFinished() {
       if (this.isComplete()) {
           return true;
       }
       return false;
   }

   @Override
   public LabelingPositionMode getPositionMode() {
        return LabelingPositionMode.LABEL_AND_MARKER;
    }
}
