/*
 * Shows one slice of a ViewerStack in a panel and holds its view state. The constructor builds an
 * ImageRenderer with a SliceDataProvider and SliceRenderListener on this viewport, then a
 * SliceState that every position, image id, converter and display-parameter lookup passes through.
 * The reference getters follow the live stack position, while the current or rendered ones may
 * follow the last render. paint calls renderSlice, which stores the render's parameters and
 * updates pipelineDirty; only while that flag is set does paint draw rulers, renderable items,
 * measurements and the text overlay. Zoom, pan, flip and rotation read and write the display
 * parameters.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringPad;

import Viewer.Gui.ViewingArea.NullViewedStatusManager;
import Viewer.Gui.ViewingArea.StatusUpdatable;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.ImageValueStore;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.NullCalibration;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.MeasurementTools.ToolManager;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayDescriptor;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaDataset;

import com.google.common.collect.ImmutableList;
import com.syrobex.dcmtojpeg.lib.ScaleRuler.Axis;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRenderParameters.RenderingMode;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SliceViewport {
   /**
    * Cosine threshold passed to VectorOrientation.isParallel in isNormalParallel; cos(0) is 1.0,
    * the value for a zero angle between the normals.
    */
   private static final double parallelCosine = Math.cos(0.0D);
   /**
    * Factors passed to the overlay's scaledCharWidth and scaledCharHeight when drawRulers sets the
    * vertical and horizontal ruler margins.
    */
   private static final double verticalRulerInset = -0.2D;
   private static final double horizontalRulerInset = 0.05D;
   /**
    * Weight given to both ruler overlays when drawRulers first creates them.
    */
   private static final double rulerWeight = 0.6D;
   /**
    * Pixel-count limit for undersampling; computeUndersamplingFactor passes the same 65536 as a
    * literal.
    */
   private static final double undersamplingPixelLimit = 65536.0D;
   /**
    * The stack this viewport shows; its loader position, sorted images, render factory and
    * measurements are all reached through it.
    */
   final ViewerStack displayedDataset;
   /**
    * Fixed shift between the stack's shared position and this viewport's slice, which the slice
    * states apply with offsetBy; 0 for Fovia datasets.
    */
   final int stackPositionOffset;
   /**
    * Copies of the constructor's lists, so later changes to the caller's lists don't reach the
    * viewport. paint casts overlay sources to MapConfigurable and ListItemProvider, and renderable
    * sources to MapConfigurable and ItemProvider, so each element must implement both.
    */
   private final List renderableSources;
   private final List overlaySources;
   /**
    * Created in the constructor with this viewport's data provider and render listener; the slice
    * states also ask it for fresh converters.
    */
   final ImageRenderer imageRenderer;
   private final ToolManager measurementTool;
   /**
    * Parameters returned by the last render or by createRenderParameters, and null until one of
    * them runs. The slice states and getEffectiveZoom use them only while pipelineDirty is set.
    */
   ImageRenderParameters renderParameters;
   /**
    * Asked in updateViewedStatus whether the viewed status should be updated; copies get the null
    * manager.
    */
   private final StatusUpdatable viewedStatusManager;
   /**
    * These three are set by SliceRenderListener at the start of each render pass from the
    * dataset's progress, minimum value and completeness for the current image.
    */
   private double savedLocation;
   private double savedThickness;
   private boolean overlayCached;
   /**
    * Off by default; while off, computeUndersamplingFactor returns 1.
    */
   private boolean undersamplingEnabled;
   private Overlay overlay;
   private boolean overlayVisible;
   /**
    * Replaced by each paint's update rectangle; drawRulers uses it as the rulers' bounds.
    */
   private Rectangle clipBounds;
   private int layerIndex;
   /**
    * Created on first use by drawRulers and kept afterwards; their colour, margin and bounds are
    * reset on every draw.
    */
   private MelvaVo.RulerOverlay horizontalRuler;
   private MelvaVo.RulerOverlay verticalRuler;
   /**
    * Called by SliceRenderListener when the renderer needs another pass; while null, such requests
    * are dropped.
    */
   RenderRequestHandler renderRequestHandler;
   /**
    * Starts true. After each non-synchronous render it is set to whether the rendered plane is
    * parallel to the dataset's image plane. It gates the overlay drawing in paint and the slice
    * states' use of renderParameters.
    */
   private boolean pipelineDirty;
   /**
    * Picked once in the constructor from whether the render factory is available, and never
    * replaced.
    */
   private final SliceState sliceState;
   /**
    * Defaults to 1000 by 1000 until renderSlice or setPanelSize stores the real size.
    */
   private Dimension panelSize;

   public SliceViewport(ViewerStack displayedDataset, StackPosition initialPosition) {
      // No renderable or overlay sources, and the null status manager.
      this(displayedDataset, initialPosition, ImmutableList.of(), ImmutableList.of(), NullViewedStatusManager.INSTANCE);
   }

   public SliceViewport(ViewerStack displayedDataset, StackPosition initialPosition, List renderableSources, List overlaySources, StatusUpdatable viewedStatusManager) {
      this.savedLocation = 0.0D;
      this.savedThickness = 0.0D;
      this.overlayCached = false;
      this.undersamplingEnabled = false;
      this.overlay = null;
      this.overlayVisible = true;
      this.clipBounds = new Rectangle();
      this.layerIndex = 0;
      // Starting true lets paint draw the overlay before any non-synchronous render has set the
      // flag.
      this.pipelineDirty = true;
      this.panelSize = new Dimension(1000, 1000);
      this.displayedDataset = displayedDataset;
      this.viewedStatusManager = viewedStatusManager;
      // The offset is initialPosition's distance to the stack's current position, measured once
      // here. Fovia datasets get 0 and so show the stack's position itself.
      this.stackPositionOffset = !(displayedDataset.getDataset() instanceof FoviaDataset)?initialPosition.distanceTo(this.displayedDataset.getLoader().getMode()):0;
      this.renderableSources = new ArrayList(renderableSources);
      this.overlaySources = new ArrayList(overlaySources);
      // The renderer gets a data provider and listener that both hold this viewport. It is built
      // before sliceState and measurementTool are assigned, so those fields are still null during
      // this call.
      this.imageRenderer = displayedDataset.getRenderFactory().createRenderer(new SliceDataProvider(this), this.createRenderListener());
      // When the render factory is available, DirectSliceState answers rendered and reference
      // queries alike from the live position; otherwise RenderedSliceState can answer from the
      // last render.
      this.sliceState = this.createSliceState(displayedDataset.getRenderFactory().isAvailable());
      this.measurementTool = new ToolManager(displayedDataset.getMeasurements(), this);
   }

   public SliceViewport(SliceViewport copy) {
      // The stack is copied, and the new viewport starts at the source's rendered location,
      // measured against the copied stack's position; status updates are not carried over.
      this(copy.getDisplayedDataset().copy(), copy.getRenderedSliceLocation(), copy.renderableSources, copy.overlaySources, NullViewedStatusManager.INSTANCE);
      // Overlay, layer index, visibility and aspect ratio are copied only after construction; the
      // aspect ratio is written into this viewport's own display parameters.
      this.copyOverlayFrom(copy);
      this.layerIndex = copy.layerIndex;
      this.overlayVisible = copy.overlayVisible;
      this.setScreenAspectRatio(copy.getScreenAspectRatio());
   }

   private void copyOverlayFrom(SliceViewport copy) {
      Overlay overlayCopy = copy.getOverlay();
      if(overlayCopy != null) {
         // The overlay copy is bound to this viewport instead of the source; a null overlay on the
         // source leaves this one null.
         this.overlay = Overlay.copyWithViewModel(overlayCopy, this);
      }

   }

   public void setOverlay(Overlay overlay) {
      this.overlay = overlay;
   }

   public Overlay getOverlay() {
      return this.overlay;
   }

   public void setOverlayVisible(boolean visible) {
      this.overlayVisible = visible;
   }

   public boolean isOverlayVisible() {
      return this.overlayVisible;
   }

   public ViewerStack getDisplayedDataset() {
      return this.displayedDataset;
   }

   /**
    * Comes from the slice state, so under RenderedSliceState this may be the last render's
    * parameters rather than the live ones. The setters below write through
    * getMutableDisplayParameters instead.
    */
   public DisplayParameters getDisplayParameters() {
      return this.sliceState.getSliceDisplay();
   }

   public ImageDataset getDatasetView() {
      return this.displayedDataset.getDataset();
   }

   /** Same as {@link #getDatasetView()}: the displayed stack's dataset. */
   public ImageDataset getDataset() {
      return getDatasetView();
   }

   public ImageDataset getActiveDatasetView() {
      // Dataset that holds the current image, looked up from the displayed one; the empty default
      // dataset when there is no valid image.
      return this.hasValidImage()?this.getDatasetView().getDatasetFor(this.getCurrentImageId()):DatasetDefaults.getEmptyDataset();
   }

   public ToolManager getMeasurementTool() {
      return this.measurementTool;
   }

   public void setPanelSize(Dimension panelSize) {
      // Copied in and out, so callers can't change the stored size through a Dimension they pass
      // or receive.
      this.panelSize = new Dimension(panelSize);
   }

   public Dimension getPanelSize() {
      return new Dimension(this.panelSize);
   }

   public double getScreenAspectRatio() {
      return this.getDisplayParameters().getScreenAspectRatio();
   }

   public void setScreenAspectRatio(double screenAspectRatio) {
      this.getMutableDisplayParameters().setScreenAspectRatio(screenAspectRatio);
   }

   public SliceDisplayContext createSliceContext() {
      // Built anew on each call from the current image's parameters, the rendered converter, its
      // highlight flag and its maximum value.
      return new SliceDisplayContext(this.getImageParameters(), this.getSliceToScreenConverter(), this.isCurrentImageHighlighted(), this.getCurrentImageMaxValue());
   }

   public ImageParameters getImageParameters() {
      return !this.hasValidImage()?NullImageParameters.getInstance():this.getDatasetView().getImageParameters(this.getCurrentImageId());
   }

   public ImageValueStore getDatasetFlags() {
      // NullCalibration stands in for the value store when there is no valid image.
      return !this.hasValidImage()?NullCalibration.getInstance():this.getActiveDatasetView().getValueStore();
   }

   public boolean isCurrentImageFlagged() {
      return !this.hasValidImage()?false:this.getActiveDatasetView().hasStoredValue(this.getCurrentSeriesImageId());
   }

   public boolean isCurrentImageHighlighted() {
      return !this.hasValidImage()?false:this.getActiveDatasetView().isCalibrated2(this.getCurrentSeriesImageId());
   }

   /**
    * The reference forms check isSliceValid and use the reference image id instead of the current
    * one.
    */
   private boolean isReferenceImageHighlighted() {
      return !this.isSliceValid()?false:this.getActiveDatasetView().isCalibrated2(this.getReferenceImageId());
   }

   public double getCurrentImageMinValue() {
      // Minimum and maximum values fall back to 1.0 when there is no valid image.
      return !this.hasValidImage()?1.0D:this.getActiveDatasetView().getStoredValue(this.getCurrentSeriesImageId());
   }

   public double getCurrentImageMaxValue() {
      return !this.hasValidImage()?1.0D:this.getActiveDatasetView().getMagnificationFactor2(this.getCurrentSeriesImageId());
   }

   public double getReferenceImageMaxValue() {
      return !this.isSliceValid()?1.0D:this.getActiveDatasetView().getMagnificationFactor2(this.getReferenceImageId());
   }

   public final void setCurrentImageLevel(double imageLevel) {
      if(this.hasValidImage()) {
         // Stores the level as the current series image's calibration factor; does nothing without
         // a valid image.
         this.getDatasetFlags().setCalibrationFactor(this.getCurrentSeriesImageId(), imageLevel);
      }

   }

   public VolumeImageBuffer getCurrentImageDisplayState() {
      return !this.hasValidImage()?VolumeImageBuffer.NULL_BUFFER:this.getBufferFor(this.getCurrentImageId());
   }

   private VolumeImageBuffer getBufferFor(ImageId imageId) {
      ImageDataset datasetView = this.getDatasetView();
      // The buffer comes from the dataset that owns the image, using the id normalised by the
      // displayed dataset.
      return datasetView.getDatasetFor(imageId).getImageBuffer(datasetView.normalizeImageId(imageId));
   }

   public VolumeImageBuffer getReferenceImageDisplayState() {
      return !this.isSliceValid()?VolumeImageBuffer.NULL_BUFFER:this.getBufferFor(this.getSliceImageId());
   }

   public AbsoluteLocation getCenterLocation() {
      ImageParameters params = this.getImageParameters();
      // Centre in pixel coordinates (e.g. 512 by 512 gives 256, 256), turned into a world
      // coordinate tagged with the image's frame of reference.
      Point2D.Double centerPoint = new Point2D.Double((double)params.getWidth() / 2.0D, (double)params.getHeight() / 2.0D);
      return new AbsoluteLocation(params.getFrameOfReference(), this.createSliceContext().sliceToWorldCoordinate(centerPoint));
   }

   public AbsoluteLocation getReferenceCenterLocation() {
      ImageParameters params = this.getReferenceImageParameters();
      Point2D.Double centerPoint = new Point2D.Double((double)params.getWidth() / 2.0D, (double)params.getHeight() / 2.0D);
      // Same steps as getCenterLocation, using the reference image's parameters and context.
      return new AbsoluteLocation(params.getFrameOfReference(), this.createReferenceContext().sliceToWorldCoordinate(centerPoint));
   }

   public StackPosition getRenderedSliceLocation() {
      return this.sliceState.getRenderedSliceLocation();
   }

   public ImageId getCurrentImageId() {
      // Id of the image at the rendered location; getCurrentSeriesImageId normalises it against
      // the displayed dataset.
      return this.sliceState.getRenderedImageId();
   }

   public ImageId getCurrentSeriesImageId() {
      return this.getDatasetView().normalizeImageId(this.getCurrentImageId());
   }

   public int getStackPositionOffset() {
      return this.stackPositionOffset;
   }

   /** Whether this viewport shows the stack's own position, so that the views of its stack begin here. */
   public boolean isGroupStart() {
      return this.stackPositionOffset == 0;
   }

   public void setUndersamplingEnabled(boolean undersamplingEnabled) {
      this.undersamplingEnabled = undersamplingEnabled;
   }

   public int computeUndersamplingFactor() {
      if(!this.undersamplingEnabled) {
         return 1;
      } else {
         ImageParameters params = this.getImageParameters();
         // RenderingUtils picks the factor from the image width, the image height and the 65536
         // pixel limit.
         return RenderingUtils.computeUndersamplingFactor(params.getWidth(), params.getHeight(), 65536.0D);
      }
   }

   public BoundedPlane getImagePlane() {
      ImageParameters params = this.getImageParameters();
      return params.getImagePlane();
   }

   public boolean isRendererPipelineModified() {
      return this.imageRenderer.isRenderingPipelineModified();
   }

   public void markSourceImageModified() {
      this.imageRenderer.setSourceImageModified();
   }

   public double getAbsoluteZoom() {
      return RenderingUtils.getAbsoluteZoomFactor(this.getSliceToScreenConverter());
   }

   public double getEffectiveZoom() {
      // While the pipeline is dirty and a render has run, the zoom comes from the last render's
      // converter; otherwise it comes from getAbsoluteZoom.
      return !this.isPipelineDirty() || this.renderParameters == null?this.getAbsoluteZoom():RenderingUtils.getAbsoluteZoomFactor(this.renderParameters.getSliceToScreenConverter());
   }

   public void setAbsoluteZoom(double zoom) {
      // Scales the relative zoom by target over current. At absolute 2.0 and relative 1.0, asking
      // for 4.0 sets the relative zoom to 4.0 × 1.0 / 2.0 = 2.0.
      this.setRelativeZoom(zoom * this.getRelativeZoom() / this.getAbsoluteZoom());
   }

   public double getPixelRelativeZoom() {
      ImageParameters params = this.getImageParameters();
      // Absolute zoom divided by the geometric mean of the pixel spacing: zoom 2.0 with 0.5 by 0.5
      // pixels gives 2.0 / 0.5 = 4.0.
      return this.getAbsoluteZoom() / Math.sqrt(params.getPixelWidth() * params.getPixelHeight());
   }

   public void setPixelRelativeZoom(double zoom) {
      // Same scaling as setAbsoluteZoom, measured in pixel-relative units.
      this.setRelativeZoom(zoom * this.getRelativeZoom() / this.getPixelRelativeZoom());
   }

   public double getRelativeZoom() {
      return this.getDisplayParameters().getRelativeZoomFactor();
   }

   /**
    * Setters write to getMutableDisplayParameters, which is DisplayParameters.NULL_INSTANCE when
    * the slice state finds no valid image.
    */
   public void setRelativeZoom(double relativeZoom) {
      this.getMutableDisplayParameters().setRelativeZoomFactor(relativeZoom);
   }

   public void setPan(double x, double y) {
      this.getMutableDisplayParameters().setPan(x, y);
   }

   public double getPanX() {
      return this.getDisplayParameters().getPanX();
   }

   public double getPanY() {
      return this.getDisplayParameters().getPanY();
   }

   public void toggleFlipX() {
      this.setFlipX(!this.isFlipX());
   }

   public void toggleFlipY() {
      this.setFlipY(!this.isFlipY());
   }

   public boolean isFlipX() {
      return this.getDisplayParameters().getFlipX();
   }

   public boolean isFlipY() {
      return this.getDisplayParameters().getFlipY();
   }

   public void setFlipX(boolean flipX) {
      this.getMutableDisplayParameters().setFlipX(flipX);
   }

   public void setFlipY(boolean flipY) {
      this.getMutableDisplayParameters().setFlipY(flipY);
   }

   public void setRotationAngle(double rotationAngle) {
      this.getMutableDisplayParameters().setRotationAngle(rotationAngle);
   }

   public void rotate(double degrees) {
      // Adds to the current angle without wrapping, so 350 plus 20 gives 370.
      this.setRotationAngle(this.getRotationAngle() + degrees);
   }

   public double getRotationAngle() {
      return this.getDisplayParameters().getRotationAngle();
   }

   public double getSavedLocation() {
      return this.savedLocation;
   }

   /**
    * The package-private setters are called by SliceRenderListener at the start of each render
    * pass.
    */
   void setSavedLocation(double savedLocation) {
      this.savedLocation = savedLocation;
   }

   public double getSavedThickness() {
      return this.savedThickness;
   }

   void setSavedThickness(double savedThickness) {
      this.savedThickness = savedThickness;
   }

   public boolean isOverlayCached() {
      return this.overlayCached;
   }

   void setOverlayCached(boolean overlayCached) {
      this.overlayCached = overlayCached;
   }

   public void useFastInterpolation() {
      // Interpolation choices go straight to the renderer.
      this.imageRenderer.setInterpolation(Interpolation.FAST);
   }

   public void useMediumFastInterpolation() {
      this.imageRenderer.setInterpolation(Interpolation.MEDIUM_FAST);
   }

   public void useNormalInterpolation() {
      this.imageRenderer.setInterpolation(Interpolation.NORMAL);
   }

   SliceToScreenConverter getSliceToScreenConverter() {
      // Under RenderedSliceState this is the last render's converter while pipelineDirty and
      // renderParameters are set; otherwise a fresh one from the renderer.
      return this.sliceState.getRenderedConverter();
   }

   public boolean hasValidImage() {
      // Checks the rendered slice location; isSliceValid checks the reference location instead.
      // Both also need the stack to be displayable.
      return this.isImageValid(false);
   }

   private boolean isImageValid(boolean useRenderedSlice) {
      return this.displayedDataset.isDisplayable() && this.isSliceMatch(useRenderedSlice);
   }

   private boolean isSliceMatch(boolean useRenderedSlice) {
      StackPosition sliceLocation;
      // true selects the reference location from getVoxelToWorld, false the rendered one; the
      // position is valid when the stack's sorted images accept it.
      if(useRenderedSlice) {
         sliceLocation = this.sliceState.getVoxelToWorld();
      } else {
         sliceLocation = this.sliceState.getRenderedSliceLocation();
      }

      return this.displayedDataset.getSortedImages().isValidPosition(sliceLocation);
   }

   public boolean isDatasetReady() {
      return this.getDatasetView().isComputed();
   }

   public boolean needsSpecialRendering() {
      // True when the reference slice is valid, the dataset is computed, or it is a
      // MessageDataset.
      return this.isSliceValid() || this.isDatasetReady() || this.isLegacyDataset();
   }

   private boolean isLegacyDataset() {
      return this.getDatasetView() instanceof MessageDataset;
   }

   public void paint(Graphics2D g, Dimension panelDimension, Rectangle updateRect, boolean overlayEnabled, boolean rulersGloballyEnabled) {
      // Stored first so the drawRulers call below bounds the rulers to this update.
      this.clipBounds = updateRect;
      if(this.displayedDataset.isEnabled()) {
         try {
            this.renderSlice(g, panelDimension);
         } catch (OutOfMemoryError e) {
            // Running out of memory while rendering is logged, and painting goes on to the overlay
            // step.
            Log.exception("Out of memory trying to render " + this, e);
         }
      } else {
         // A disabled stack gets only a black background, with no render.
         fillBackground(g, updateRect);
      }

      // The overlay steps run only while pipelineDirty is true. It is true at construction, and
      // after each non-synchronous render it says whether the planes were parallel.
      if(this.isPipelineDirty()) {
         Overlay overlay = this.getOverlay();
         overlay.updateFont(g, this.overlayVisible);
         // Antialiasing is turned off on g before the overlay, rulers and vector graphics are set
         // up.
         RenderingUtils.setAntialiasing(g, false);
         RenderingUtils.setTextAntialiasing(g, false);
         if(this.hasValidImage()) {
            // Sources are configured before anything is drawn so they can read one another's
            // settings from the shared map.
            this.applyConfigurations();
            Graphics2D vectorG2d = RenderingUtils.createVectorRenderingGraphics(g);
            // Rulers are drawn on g itself, not on the vector graphics.
            if(rulersGloballyEnabled) {
               this.drawRulers(g);
            }

            // The vector graphics is disposed even if a renderable or the measurement tool throws.
            try {
               this.drawRenderables(vectorG2d);
               this.getMeasurementTool().paint(vectorG2d);
            } finally {
               vectorG2d.dispose();
            }

            // Overlay texts are collected anew on every paint from the overlay sources.
            overlay.setExtraTexts(this.collectOverlayRenderables());
            overlay.paint(g, overlayEnabled);
         } else if(this.isDatasetReady() || this.isLegacyDataset()) {
            // Without a valid image, the overlay is still painted, always enabled, for a computed
            // dataset or a MessageDataset.
            overlay.paint(g, true);
         }
      }

   }

   private void applyConfigurations() {
      // One map is passed to every overlay source and then every renderable source, in list order,
      // so each source sees the entries put by those before it.
      Map configuration = new HashMap();
      Iterator iterator = this.overlaySources.iterator();

      while(iterator.hasNext()) {
         MapConfigurable renderable = (MapConfigurable)iterator.next();
         renderable.configure(configuration);
      }

      iterator = this.renderableSources.iterator();

      while(iterator.hasNext()) {
         MapConfigurable renderable = (MapConfigurable)iterator.next();
         renderable.configure(configuration);
      }

   }

   private List collectOverlayRenderables() {
      List overlayObjectList = new ArrayList();
      Iterator iterator = this.overlaySources.iterator();

      while(iterator.hasNext()) {
         // Each overlay source must be a ListItemProvider whose items are OverlayDescriptors, or
         // these casts throw ClassCastException.
         ListItemProvider container = (ListItemProvider)iterator.next();
         Iterator itemIterator = container.listItems(this).iterator();

         while(itemIterator.hasNext()) {
            OverlayDescriptor overlay = (OverlayDescriptor)itemIterator.next();
            overlayObjectList.add(overlay);
         }
      }

      return overlayObjectList;
   }

   private void drawRenderables(Graphics2D g) {
      Iterator iterator = this.renderableSources.iterator();

      while(iterator.hasNext()) {
         // Each renderable source must be an ItemProvider of RenderableObjects.
         ItemProvider container = (ItemProvider)iterator.next();
         Iterator itemIterator = container.listItems(this).iterator();

         while(itemIterator.hasNext()) {
            RenderableObject renderable = (RenderableObject)itemIterator.next();
            // The converter is taken from a fresh slice context for each item.
            renderable.draw(g, this.createSliceContext().getConverter());
         }
      }

   }

   private void drawRulers(Graphics2D g) {
      Color foreground = this.getOverlay().getSettings().getOverlayColor();
      // Rulers are built once with the colour at hand; later calls only update them.
      if(this.horizontalRuler == null) {
         this.horizontalRuler = new MelvaVo.RulerOverlay(Axis.HORIZONTAL, foreground, rulerWeight);
      }

      if(this.verticalRuler == null) {
         this.verticalRuler = new MelvaVo.RulerOverlay(Axis.VERTICAL, foreground, rulerWeight);
      }

      AnchorPoint position = OverlayUtils.getAnchorPosition(this.getDisplayParameters());
      SliceDisplayContext context = this.createSliceContext();
      // The margin is the scaled character height rounded to whole pixels, but at least 3: 2.4
      // rounds to 2 and is raised to 3.
      int leftMarginX = (int)Math.max(3L, Math.round(this.getOverlay().scaledCharHeight(horizontalRulerInset)));
      this.horizontalRuler.setMargin(leftMarginX);
      this.horizontalRuler.setColor(foreground);
      this.horizontalRuler.setBounds(this.clipBounds);
      // The horizontal ruler goes to the bottom unless the overlay anchor is Bottom; the vertical
      // ruler goes to the left unless the anchor is Left.
      this.horizontalRuler.setHorizontalRulerAtBottom(position != AnchorPoint.Bottom);
      this.horizontalRuler.paint(g, context);
      leftMarginX = (int)Math.max(3L, Math.round(this.getOverlay().scaledCharWidth(verticalRulerInset)));
      this.verticalRuler.setMargin(leftMarginX);
      this.verticalRuler.setColor(foreground);
      this.verticalRuler.setBounds(this.clipBounds);
      this.verticalRuler.setVerticalRulerAtLeft(position != AnchorPoint.Left);
      this.verticalRuler.paint(g, context);
   }

   public void createRenderParameters() {
      // Fills renderParameters from the renderer without drawing and leaves pipelineDirty
      // unchanged.
      this.renderParameters = this.imageRenderer.createImageRenderParameters();
   }

   public void renderSlice(Graphics2D graphics, Dimension panelSize) {
      this.setPanelSize(panelSize);
      // renderParameters must be stored before updatePipelineDirty reads them; the viewed status
      // is updated after the draw.
      this.renderParameters = this.imageRenderer.render(graphics);
      this.updatePipelineDirty();
      this.updateViewedStatus();
   }

   private void updateViewedStatus() {
      // Runs only when the status manager asks for it and there is a valid image.
      if(this.viewedStatusManager.updateStatus() && this.hasValidImage()) {
         if(!this.isOverlayCached()) {
            // An image the listener found incomplete (overlayCached false) is reported as viewed
            // with false and is not flagged.
            this.getDatasetView().getEventDispatcher().notifyViewed(this.getCurrentImageId(), false);
         } else {
            ImageFlags flags = this.getDatasetView().getImageBuffer(this.getCurrentImageId()).getFlags();
            // The VIEWED_STATUS flag makes the true notification happen once per image buffer;
            // later renders of the same image skip it.
            if(!flags.isFlagSet(FlagType.VIEWED_STATUS)) {
               flags.setFlag(FlagType.VIEWED_STATUS, true);
               this.getDatasetView().updateViewed();
               this.getDatasetView().getEventDispatcher().notifyViewed(this.getCurrentImageId(), true);
            }

         }
      }
   }

   public void close() {
      this.imageRenderer.close();
   }

   @Override
   public String toString() {
      // Produces "class@hash: seriesUid [uid]  volumeIndex [index]  imageId [id]"; paint puts this
      // in its out-of-memory log.
      StringBuilder builder = new StringBuilder();
      builder.append(this.getClass().getName());
      builder.append("@");
      builder.append(this.hashCode());
      builder.append(": ");
      builder.append("seriesUid [");
      builder.append(this.getDatasetView().getSeriesHeader().getSeriesInstanceUid());
      builder.append("] ");
      builder.append(" volumeIndex [");
      builder.append(this.getDatasetView().getIndex());
      builder.append("] ");
      builder.append(" imageId [");
      builder.append(this.getCurrentImageId());
      builder.append("]");
      return builder.toString();
   }

   public String describeImage() {
      StringBuilder builder = new StringBuilder();
      ImageId currentImageId = this.getCurrentImageId();
      SeriesHeader seriesHeader = this.getDatasetView().getSeriesHeader();
      // Frame number of the current image within its series, taken from the series header.
      int frameNumber = SeriesHeaderUtils.getFrameNumber(seriesHeader, currentImageId);
      builder.append("seriesUid:").append(seriesHeader.getSeriesInstanceUid());
      builder.append(" image SOP instance:").append(seriesHeader.getImageSopInstanceUid(currentImageId));
      builder.append(" frameNumber:").append(frameNumber);
      return builder.toString();
   }

   public int getLayerIndex() {
      return this.layerIndex;
   }

   public void setLayerIndex(int layerIndex) {
      this.layerIndex = layerIndex;
   }

   public Rectangle getClipBounds() {
      return this.clipBounds;
   }

   public void setClipBounds(Rectangle clipBounds) {
      this.clipBounds = clipBounds;
   }

   public void release() {
      this.imageRenderer.release();
   }

   private ImageRenderListener createRenderListener() {
      return new SliceRenderListener(this);
   }

   public Coordinate4D getWorldCoordinate(Point2D screenPoint) {
      return this.imageRenderer.getWorldCoordinate(screenPoint);
   }

   public void setRenderRequestHandler(RenderRequestHandler renderRequestHandler) {
      this.renderRequestHandler = renderRequestHandler;
   }

   public ImageRenderParameters getRenderParameters() {
      return this.renderParameters;
   }

   public void dump(PrintStream out, int indent) {
      // Prints one line per item at the given indent, then the measurement tool's dump one level
      // deeper.
      String i0 = StringPad.getIndentSpaces(indent);
      out.println(i0 + this + " identity hash: " + Integer.toHexString(System.identityHashCode(this)));
      out.println(i0 + "DisplayedDataset: " + this.displayedDataset);
      out.println(i0 + "Stack position offset: " + this.getStackPositionOffset());
      out.println(i0 + "Has valid image: " + this.hasValidImage());
      out.println(i0 + "Colourmap: " + this.getDisplayParameters().getColourmapParameters());
      out.println(i0 + "Panel size: " + this.getPanelSize());
      out.println(i0 + "Screen aspect ratio: " + this.getScreenAspectRatio());
      out.println(i0 + "Relative zoom: " + this.getRelativeZoom());
      this.getMeasurementTool().dump(out, indent + 1);
   }

   public final void updatePipelineDirty() {
      // Nothing changes before the first render or in SYNCHRONOUS mode, so the flag keeps its last
      // value, which is true at construction.
      if(this.renderParameters != null) {
         if(this.renderParameters.getRenderingMode() != RenderingMode.SYNCHRONOUS) {
            this.pipelineDirty = isNormalParallel(this.renderParameters, this.getDatasetView());
         }
      }
   }

   public final boolean isPipelineDirty() {
      return this.pipelineDirty;
   }

   public ImageRenderParameters getRenderParametersSnapshot() {
      return this.renderParameters;
   }

   public static void fillBackground(Graphics2D graphics, Rectangle bounds) {
      graphics.setColor(Color.BLACK);
      graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
   }

   /** Same as {@link #fillBackground(Graphics2D, Rectangle)}. */
   public static void paintBlank(Graphics2D graphics, Rectangle bounds) {
      fillBackground(graphics, bounds);
   }

   /** The position the stack is at now; same as {@link #getReferenceSliceLocation()}. */
   public StackPosition getCurrentPosition() {
      return this.getReferenceSliceLocation();
   }

   /** Same as {@link #getCurrentPosition()}. */
   public StackPosition getStackPosition() {
      return this.getCurrentPosition();
   }

   /** The position last drawn, which lags the current one while a render is pending. */
   public StackPosition getCachedPosition() {
      return this.getRenderedSliceLocation();
   }

   /** The stack's own position for what this viewport shows: the current one without the viewport's offset. */
   public StackPosition getDisplayPosition() {
      return this.getReferenceSliceLocation().offsetBy(-this.stackPositionOffset);
   }

   /** Same as {@link #getCurrentImageId()}. */
   public ImageId getImageId() {
      return this.getCurrentImageId();
   }

   /** Same as {@link #getCurrentImageId()}. */
   public ImageId getCurrentImage() {
      return this.getCurrentImageId();
   }

   /** Same as {@link #hasValidImage()}. */
   public boolean hasImage() {
      return this.hasValidImage();
   }

   /** Same as {@link #getDisplayedDataset()}. */
   public ViewerStack getStack() {
      return this.getDisplayedDataset();
   }

   /** Same as {@link #getDisplayedDataset()}. */
   public ViewerStack getViewerStack() {
      return this.getDisplayedDataset();
   }

   /** Same as {@link #getDatasetView()}: what the viewport shows. */
   public ImageDataset getContent() {
      return this.getDatasetView();
   }

   /** The parameters of the drawn slice, which tell whether a world location lies in it. */
   public ImageParameters getSliceWorld() {
      return this.getImageParameters();
   }

   /** Converts between the drawn slice's world coordinates and the panel. */
   public SliceDisplayContext getTransform() {
      return this.createSliceContext();
   }

   /** Same as {@link #getMeasurementTool()}. */
   public ToolManager getMeasurementModel() {
      return this.getMeasurementTool();
   }

   /** Same as {@link #getMeasurementTool()}: the measurement marks of the slice shown. */
   public ToolManager getMeasurements() {
      return this.getMeasurementTool();
   }

   public boolean isDisplayable() {
      return this.displayedDataset.isDisplayable();
   }

   /** Whether the current image has a known pixel spacing. */
   public boolean isCalibrated() {
      return this.hasValidImage() && this.getActiveDatasetView().isCalibrated(this.getCurrentSeriesImageId());
   }

   /** Same as {@link #isCalibrated()}: measurements in real units can be shown. */
   public boolean isHasScale() {
      return this.isCalibrated();
   }

   /** Same as {@link #release()}. */
   public void dispose() {
      this.release();
   }

   /** The stack's display state is set back to its saved parameters and the slice is drawn afresh. */
   public void reset() {
      this.displayedDataset.invalidate();
      this.markSourceImageModified();
   }

   /** The display parameters that {@link DisplayParameters#applyDefaults()} sets back to the defaults. */
   public DisplayParameters getDefaults() {
      return this.getMutableDisplayParameters();
   }

   /** Moves the stack so that this viewport shows its first slice. */
   public void first() {
      // The stack is moved to minus the offset, which the slice states shift by the offset again:
      // with offset 2 the stack goes to -2.
      this.displayedDataset.getLoader().applyMode(new StackPosition(-this.stackPositionOffset));
   }

   /** Same as {@link #createSliceContext()}: where things on the slice land on the panel. */
   public SliceDisplayContext getRegion() {
      return this.createSliceContext();
   }

   /** Same as {@link #getCenterLocation()}. */
   public AbsoluteLocation getAbsoluteLocation() {
      return this.getCenterLocation();
   }

   /** Same as {@link #getCenterLocation()}. */
   public AbsoluteLocation getLocation() {
      return this.getCenterLocation();
   }

   /** Same as {@link #getActiveDatasetView()}: the dataset of the image shown. */
   public ImageDataset getCurrentSeries() {
      return this.getActiveDatasetView();
   }

   /** Same as {@link #getActiveDatasetView()}. */
   public ImageDataset getImage() {
      return this.getActiveDatasetView();
   }

   /** Same as {@link #createSliceContext()}. */
   public SliceDisplayContext getDisplayContext() {
      return this.createSliceContext();
   }

   /** Same as {@link #createSliceContext()}. */
   public SliceDisplayContext getSliceDisplayContext() {
      return this.createSliceContext();
   }

   /** Same as {@link #getDisplayedDataset()}. */
   public ViewerStack getFrame() {
      return this.getDisplayedDataset();
   }

   /** Same as {@link #getStackPositionOffset()}. */
   public int getPositionOffset() {
      return this.getStackPositionOffset();
   }

   /** Same as {@link #getOverlay()}: the overlay holding the values its items show. */
   public Overlay getSettings() {
      return this.getOverlay();
   }

   /** Same as {@link #getCurrentPosition()}. */
   public StackPosition getSliceDisplayModel() {
      return this.getCurrentPosition();
   }

   /** Same as {@link #getCurrentPosition()}: the position a slider over the stack shows. */
   public StackPosition getSliderModel() {
      return this.getCurrentPosition();
   }

   /** Same as {@link #hasValidImage()}. */
   public boolean hasSeries() {
      return this.hasValidImage();
   }

   /** Same as {@link #hasValidImage()}. */
   public boolean isReady() {
      return this.hasValidImage();
   }

   /** Whether there is no image to show. */
   public boolean isEmpty() {
      return !this.hasValidImage();
   }

   /** Same as {@link #getImageParameters()}: the image shown, with its size. */
   public ImageParameters getDisplayedImage() {
      return this.getImageParameters();
   }

   /** Same as {@link #hasValidImage()}. */
   public boolean isAvailable() {
      return this.hasValidImage();
   }

   /** Same as {@link #isEmpty()}: the viewport shows no image. */
   public boolean isBlank() {
      return this.isEmpty();
   }

   /** Same as {@link #isDisplayable()}. */
   public boolean isSliceDisplayActive() {
      return this.isDisplayable();
   }

   /** Whether the stack is shown at all (see {@link ViewerStack#isActive()}). */
   public boolean isVisible() {
      return this.displayedDataset.isDisplayable();
   }

   /** The parameters of the current slice; same as {@link #getReferenceImageParameters()}. */
   public ImageParameters invalidate() {
      return this.getReferenceImageParameters();
   }

   // Whether the rendered plane's normal is parallel to the dataset's image normal
   private static boolean isNormalParallel(ImageRenderParameters imageParams, ImageDataset displayedDataset) {
      // Normal of the plane used by the last render, compared with the normal of the dataset image
      // given by getImageId3.
      Coordinate4D viewingVector = imageParams.getImageParameters().getNormalVector();
      Coordinate4D imageVector = displayedDataset.getImageParameters(displayedDataset.getImageId3()).getNormalVector();
      return VectorOrientation.isParallel(parallelCosine, viewingVector, imageVector);
   }

   ImageId getSliceImageId() {
      // Image at the reference position, not the rendered one.
      return this.displayedDataset.getSortedImages().getImage(this.sliceState.getVoxelToWorld());
   }

   public boolean isSliceValid() {
      // Validity of the reference position; hasValidImage checks the rendered one.
      return this.isImageValid(true);
   }

   public BoundedPlane getSliceImagePlane() {
      ImageParameters params = this.getReferenceImageParameters();
      return params.getImagePlane();
   }

   public SliceDisplayContext createReferenceContext() {
      return new SliceDisplayContext(this.getReferenceImageParameters(), this.getReferenceConverter(), this.isReferenceImageHighlighted(), this.getReferenceImageMaxValue());
   }

   private SliceToScreenConverter getReferenceConverter() {
      // Both slice states build this converter fresh from the renderer, never from the last
      // render.
      return this.sliceState.isCalibrated();
   }

   public StackPosition getReferenceSliceLocation() {
      return this.sliceState.getVoxelToWorld();
   }

   public ImageParameters getReferenceImageParameters() {
      // NullImageParameters when the reference slice isn't valid.
      return !this.isSliceValid()?NullImageParameters.getInstance():this.getDatasetView().getImageParameters(this.getSliceImageId());
   }

   public DisplayParameters getMutableDisplayParameters() {
      // Editable display parameters for the reference image, or DisplayParameters.NULL_INSTANCE
      // when the slice state finds no valid image; every setter in this class writes here.
      return this.sliceState.isComplete();
   }

   public ImageId getReferenceImageId() {
      // Reference image id normalised by the displayed dataset, as getCurrentSeriesImageId does
      // for the rendered one.
      return this.getDatasetView().normalizeImageId(this.getSliceImageId());
   }

   private SliceState createSliceState(boolean useRenderedSliceState) {
      // true, from the render factory's isAvailable, picks DirectSliceState; false picks
      // RenderedSliceState.
      return useRenderedSliceState?this.createDirectSliceState():this.createRenderedSliceState();
   }

   private SliceState createRenderedSliceState() {
      return new RenderedSliceState(this);
   }

   private SliceState createDirectSliceState() {
      return new DirectSliceState(this);
   }
}
