package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.AnnotationManager;
import MelvaVo.ImageExportUtil;
import MelvaVo.ImageOffsetEvent;
import MelvaVo.ImageViewLister;
import MelvaVo.KeyHandler;

import StringUtilities.StringPad;

import Viewer.Event.ImageViewBareEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Handler.WindowLevelPresetHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.MeasurementTools.ToolListener;
import Viewer.Imaging.MeasurementTools.ToolManager;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;
import Viewer.Imaging.SliceDisplay.OverlayState;
import Viewer.Imaging.SliceDisplay.OverlayUtils;
import Viewer.Imaging.SliceDisplay.RenderRequestHandler;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomOverlay;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.Dumpable;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.tools.lib.CodeInstrumenter;
import com.syrobex.viewer.superseries.SuperSeriesController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * This represents a rectangular view into a patient.
 * <p/>
 * It represents only a single window on a piece of data.
 */

public class ImageView extends JPanel implements Printable {
    /**
     * Duration, in milliseconds, that flashHighlight keeps HIGHLIGHT_BORDER on before the border
     * is restored.
     */
    private static final int SCROLL_FLASH_MS = 500;
    public static final Border DEFAULT_BORDER = BorderFactory.createLineBorder(Color.DARK_GRAY, 1);
    private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(Color.ORANGE, 4);
    private static final Border HIGHLIGHT_BORDER = BorderFactory.createLineBorder(Color.ORANGE, 10);
    /**
     * Multiplier applied to the histogram-derived window width; a computed width of 400 yields a
     * default width of 500.
     */
    private static final double WINDOW_WIDTH_FACTOR = 1.25;

    // State info for this view -----------------------------------------------

    /** Widget that maintains this view's dataset, state, and display. */
    private ViewingAreaHost displayState;

    /** Whether this view is displaying keyboard focus. */
    private boolean focused;

    /** The parent SeriesView component. */
    private final SeriesView context;

    /** Source of this view's renderer, overlay settings and listers. */
    private final ViewingAreaImageFactory dataSourceMediator;

    /** Flag indicating whether a repaint is currently scheduled. */
    private boolean repaintPending;

    /**
     * Starts as the null instrumenter so paintView can call enter and leave unconditionally before
     * setInstrumenter is ever called.
     */
    private CodeInstrumenter instrumenter = CodeInstrumenter.NULL_INSTRUMENTER;

    /** Keyboard listener associated with this view. */
    private KeyListener keyListener;

    /** AWT component that handles displaying scrollbars. */
    private SliceScrollPanel scroller;

    /** The placement of the scroller, if it is currently showing. */
    private ImageScrollerPosition scrollerPosition;

    /** Handles adding/removing extra overlay components. */
    private final ImageViewComponentManager componentManager;

    /**
     * Optional component docked in BorderLayout.SOUTH; its height is subtracted from the content
     * area and, for cine series, from the view dimension.
     */
    private JComponent footer;

    /** Maps identity hash codes to weak references of their views. */
    private static HashMap registry = new HashMap();

    /** Renderer, which does most of the work. */
    private final ApplyListener renderer;

    /** Timer used for flashing the border. */
    private Timer borderTimer;

    /**
     * Raw list of ImageViewListener instances; the notify methods iterate over a copy so a
     * listener may add or remove listeners during a callback.
     */
    private List paintListeners = new ArrayList();

    /**
     * Chosen once at construction from whether the first display state has a valid image; it is
     * not rebuilt when setDisplayState is called again.
     */
    private final ActionHandler actionHandler;

    // Static registry methods ------------------------------------------------

    /** Associates the ImageView with the given identity hash.  Thread-safe. */
    public static synchronized void register(ImageView view) {
        // Keyed by identity hash rather than hashCode so that an overriding hashCode cannot change
        // the key; the value is weak so the registry alone never keeps a view alive.
        registry.put(new Integer(System.identityHashCode(view)), new WeakReference(view));
    }

    /** Returns the &lt;ImageView&gt; instance associated with identity hashcode. */
    public static synchronized ImageView lookup(int identityHash) {
        // Identity hashes are not guaranteed unique, so two live views can share a key and the
        // later register call replaces the earlier entry.
        Integer key = new Integer(identityHash);
        WeakReference ref = (WeakReference)registry.get(key);
        if (ref == null) {
            return null;
        }

        // May return null when the view has already been collected even though its entry has not
        // yet been removed by finalize.
        return (ImageView)ref.get();
    }

    /** Dissociates hashCode from its &lt;ImageView&gt; instance. */
    public static synchronized void unregister(ImageView view) {
        // Note: I'm using the identity hashCode here, NOT that hashCode.
        registry.remove(new Integer(System.identityHashCode(view)));
    }

    // Public methods -------------------------------------------------------------

    public ImageView(ViewingAreaImageFactory dataSourceMediator, SeriesView context, ViewingAreaHost displayState) {
        // BorderLayout is required: the renderer goes in CENTER, the scroller in WEST or EAST, and
        // the footer in SOUTH.
        super(new BorderLayout());
        this.setBackground(Color.BLACK);
        this.dataSourceMediator = dataSourceMediator;
        this.context = context;

        // The component manager must exist before setDisplayState, which ends up relying on the
        // view's components being set up.
        this.componentManager = new ImageViewComponentManager(this, "North", 2);
        // The renderer must be created before setDisplayState, because later painting calls go
        // through renderer.print and renderer.getComponent.
        this.renderer = this.dataSourceMediator.createPrintListener(this);
        Component rendererComponent = this.renderer.getComponent();
        if (rendererComponent != null) {
            this.add(rendererComponent, BorderLayout.CENTER);
            // Keyboard focus must stay on this view so the key listener installed by
            // updateKeyListener receives events instead of the renderer component.
            rendererComponent.setFocusable(false);
        }

        // During construction this.displayState is still null, so the close of a previous display
        // is skipped.
        setDisplayState(displayState);

        // Called after setDisplayState because it queries getSliceDisplay, which dereferences
        // displayState.
        this.actionHandler = createActionHandler();

        this.addFocusListener(new ImageViewFocusListener(this));

        // Registration happens last so lookup can only return a fully constructed view.
        register(this);
    }

    public void setInstrumenter(CodeInstrumenter instrumenter) {
        this.instrumenter = instrumenter;
    }

    /** Set the widget used as this view's DataSource, view state, etc. */
    public void setDisplayState(ViewingAreaHost displayState) {
        // Closes the display of the state being replaced; the new state's display is left open and
        // owned by this view from here on.
        if (this.displayState != null) {
            this.displayState.getDisplay().close();
        }

        this.displayState = displayState;

        // Initialize all temporary variables from the new bean
        this.focused = false;
        // Clearing the pending flag lets the next refresh schedule a repaint for the new state.
        this.repaintPending = false;

        // The annotation manager must be installed before the overlay and listeners below, which
        // read it through getListenerHost.
        this.setAnnotationManager(new AnnotationManager(this));

        SliceViewport sd = this.getSliceDisplay();

        this.resetView();

        // Set the preferred size based on the image size available to be
        // displayed on the screen.
        this.updatePreferredSize();

        // A fresh overlay is built for each state so its settings follow the new view layout's
        // orientation flag.
        Overlay overlay = new Overlay(sd, this.dataSourceMediator.createDisplaySettings(), getViewLayout().isShowOrientation(), createSliceCallback());
        sd.setOverlay(overlay);

        // Install the zoom level, so it can check to see if it is at true
        // size.
        sd.getOverlay().putValue(TrueSizeZoomOverlay.zoomStateKey, this.createOverlayHandler());
        sd.getOverlay().putValue(Overlay.colourKey, createWindowLevelHandler());

        // Set the redraw listener.
        sd.setRenderRequestHandler(this.createRedrawListener());

        // Resets to the session key handler, discarding any listener set earlier through
        // setKeyListener.
        this.keyListener = this.getImageCollection();
        this.attachMediator();

        this.updateBorder();
        // Replaces every registered key listener, so only one key listener is ever attached to
        // this view.
        this.updateKeyListener();

        this.getMeasurementTool().setListener(this.createMeasurementListener());
    }

    /** Returns view's actual state object. */
    public ViewingAreaHost getDisplayState() {
        return this.displayState;
    }

    /** Creates the value that tracks the true-size zoom state of this view. */
    protected ConfigurableValue createOverlayHandler() {
        return TrueSizeZoomOverlay.monitorZoom(this);
    }

    private RenderRequestHandler createRedrawListener() {
        return new ImageViewRepaintListener(this);
    }

    public List getOverlayItems() {
        return this.getListenerHost().getMeasurements();
    }

    private OverlayState createSliceCallback() {
        return new ImageViewPriorSource(this);
    }

    /** Returns the mainframe. */
    public BaseViewerFrame getMainframe() {
        return this.context.getViewingArea().getFrame();
    }

    public SeriesView getContext() {
        return this.context;
    }

    /** Returns all the measurement marks. */
    public ToolManager getMeasurementTool() {
        return this.getSliceDisplay().getMeasurements();
    }

    /** Computes the default window width. */
    public double computeDefaultWindowWidth() {
        final ImageDataset dataset = this.getSliceDisplay().getDatasetView();

        WindowLevel windowLevel =
                WindowLevelUtils.computeMedianHistogramWindowLevel(SeriesHeaderUtils.createPercentileValueAccessors(
                        dataset.getSeriesHeader(), dataset.getImageIds()),
                        WindowLevelUtils.ContrastPreset.HIGH);
        if (windowLevel != null) {
            // Widens the high-contrast histogram window by WINDOW_WIDTH_FACTOR.
            return windowLevel.getWidth() * WINDOW_WIDTH_FACTOR;
        }

        // Unable to compute histogram, fall back to default.
        return dataset.getDefaultWindowLevel(this.getSliceDisplay().getCurrentImageId()).getWidth();
    }

    /** Returns Display handled by this view. */
    public SliceViewport getSliceDisplay() {
        return this.displayState.getDisplay();
    }

    public ViewerStack getSliceLayout() {
        return this.getSliceDisplay().getDisplayedDataset();
    }

    public DisplayParameters getDisplayParameters() {
        return this.getSliceDisplay().getDisplayParameters();
    }

    /** Returns DataSource associated with this ImageView, or null if there is no context. */
    public ImageDataset getDataset() {
        return this.context == null ? null : this.context.getDataset();
    }

    /** Returns the rendered slice location of this view. */
    public StackPosition getSliceDisplayModel() {
        return this.getSliceDisplay().getRenderedSliceLocation();
    }

    /**
     * Returns unique identifer for source image of current slice.
     *
     * @return a reference to the source image's ImageId
     */
    public ImageId getCurrentImageId() {
        return this.getSliceDisplay().getCurrentImageId();
    }

    public ImageId getDisplayedImageId() {
        if (this.getSliceDisplay().hasValidImage()) {
            ImageId imageId = this.getSliceDisplay().getCurrentImageId();
            // Unlike getCurrentImageId, this returns the dataset-normalized id, and returns null
            // when there is no valid image.
            ImageId suid = this.getDataset().normalizeImageId(imageId);
            return suid;
        }
        return null;
    }

    /** Returns this object's current slice index. */
    public int getSliceIndex() {
        return this.displayState.getSliceIndex();
    }

    /** Updates display to current slice index. */
    public void setSliceIndex(int sliceIndex) {
        this.displayState.setSliceIndex(sliceIndex);
    }

    /** Computes this object's preferred size based on source image size. */
    private void updatePreferredSize() {
        int width = this.getSliceDisplay().getImageParameters().getWidth();
        int height = this.getSliceDisplay().getImageParameters().getHeight();

        final Insets borderInsets = DEFAULT_BORDER.getBorderInsets(this);
        // Preferred size is the image size plus DEFAULT_BORDER insets; a 512x512 image with the
        // 1-pixel border gives 514x514, even while the thicker selected border is showing.
        this.setPreferredSize(new Dimension(width + borderInsets.left + borderInsets.right,
                                            height + borderInsets.top + borderInsets.bottom));
    }

    /** Updates view state, triggers redraw if necessary. */
    public void refresh() {
        // Hidden views skip both the size update and the repaint; their state is picked up on the
        // next refresh after they are shown.
        if (!this.isShowing()) {
            return;
        }
        this.updatePreferredSize();

        // Request repaint if visible and not already scheduled
        if (!this.repaintPending && this.isCurrentSliceVisible()) {
            // Renderer pipeline change forces redraw
            if (this.getSliceDisplay().isRendererPipelineModified()) {
                // Set before repaint is queued; paintView clears it, so repeated refresh calls
                // collapse into one full repaint.
                this.repaintPending = true;

                // Will paint extra components (scrollbars, etc) during a centre sized repaint
                // so we need to update their positions before we repaint them.
                this.repaint(this.getContentBounds());
                // Extra components are repositioned after the repaint request but before it runs,
                // since the content-area repaint also draws them.
                this.componentManager.refresh();
            }
            else {
                // Only repaint the areas covered by annotations.
                List<Rectangle> bounds = this.getListenerHost().collectBounds();
                for (final Rectangle b : bounds) {
                    this.repaint(b);
                }
            }
        }
    }

    public boolean isRepaintPending() {
        return this.repaintPending;
    }

    /**
     * Returns true if this view is currently displaying the current slice.
     * <p/>
     * When the viewing area has an active image set, only the view on the
     * selected image index counts as visible.
     */
    public boolean isCurrentSliceVisible() {
        if (this.getContext().getViewingArea().getActiveImageSet()) {
            // With an active image set, only the view whose slice index equals the series'
            // selected image index counts as visible.
            return this.getSliceIndex() == this.getContext().getSelectedImageIndex();
        }
        else {
            return true;
        }
    }

    public Overlay getOverlay() {
        return this.getSliceDisplay().getOverlay();
    }

    /** Pans the display. */
    public void pan(double x, double y) {
        this.getSliceDisplay().setPan(x, y);
    }

    /**
     * Sets whether this view is focused.
     */
    void setFocused(boolean focused) {
        // Focus changes are ignored until the mainframe has its viewing area; the focused flag
        // and border stay unchanged.
        if (this.getMainframe().getViewingArea() == null)
            return;// not ready

        boolean focusChanged = (this.focused != focused);
        this.focused = focused;

        if (this.focused) {
            this.requestFocusInWindow();
            if (focusChanged) {
                // The event fires only on a transition into focus; losing focus fires nothing and
                // only updates the border.
                this.getMainframe().fireEvent(new ImageViewHashEvent(this));
            }
        }

        if (focusChanged) {
            this.updateBorder();
        }
    }

    /** Whether this view is focused. */
    public boolean isFocused() {
        return this.focused;
    }

    /** Remove current image from dataset. */
    public void removeCurrentImage() {
        if (!this.getSliceDisplay().hasValidImage())
            return;// nothing to remove

        // After removal the display is marked modified so the next paint re-reads its source
        // instead of the removed image.
        this.getDataset().getDatasetGroup().removeImage(this.getSliceDisplay().getCurrentImageId());
        this.getSliceDisplay().markSourceImageModified();
        this.repaint();
    }

    /** Sets view zoom. */
    public void setZoom(double zoom) {
        this.getSliceDisplay().setRelativeZoom(zoom);
        this.getMainframe().fireEvent(new ImageViewBareEvent(this));
    }

    public void setRotation(double rotate) {
        this.getSliceDisplay().setAbsoluteZoom(rotate);
        this.getMainframe().fireEvent(new ImageViewBareEvent(this));
    }

    /** Sets how image is drawn when zoomed. */
    public void toggleZoomMode() {
        if (this.getViewLayout().isFastDragInterpolation()) {
            this.getSliceDisplay().useFastInterpolation();
        }
        else {
            this.getSliceDisplay().useMediumFastInterpolation();
        }
    }

    /** Restores normal interpolation. */
    public void resetView() {
        this.getSliceDisplay().useNormalInterpolation();
    }

    public void fitToWindow() {
        this.getSliceDisplay().useFastInterpolation();
    }

    public void refreshView() {
        this.getSliceDisplay().markSourceImageModified();
        this.refresh();
    }

    /** Overridden to update font settings for overlay. */
    @Override
    public Graphics getGraphics() {
        // May return null when the component is not displayable; the overlay font is updated only
        // when a graphics context exists.
        final Graphics2D g = (Graphics2D)super.getGraphics();
        if (g != null) {
            this.getOverlay().updateFont(g, this.getSliceDisplay().isOverlayVisible());
        }
        return g;
    }

    /**
     * Updates surrounding border based on focus state.
     */
    final void updateBorder() {
        this.setBorder(this.isFocused() ? SELECTED_BORDER : DEFAULT_BORDER);
    }

    @Override
    public void paintImmediately(int x, int y, int w, int h) {
        long ttime = System.nanoTime();
        super.paintImmediately(x, y, w, h);
        // Listeners receive the paint duration in nanoseconds, measured across the super call
        // only.
        this.notifyPainted(System.nanoTime() - ttime);
    }

    @Override
    public void paint(Graphics g) {
        // Listeners are notified before painting on every paint pass, including partial ones.
        this.notifyBeforePaint();
        super.paint(g);
    }

    @Override
    public void paintComponent(Graphics g) {
        this.renderer.print((Graphics2D)g);
    }

    /** Paints this view. */
    public void paintView(Graphics2D g2) {
        this.instrumenter.enter();

        // The scale hint must be set before any drawing so the display renders at the monitor's
        // resolution scale.
        ScaleFactor.setRenderingHint(g2, ResolutionManager.getScaleFactor(this));

        // Cleared at the start of painting so a refresh during this paint can schedule another
        // repaint.
        this.repaintPending = false;
        final Dimension dimension = this.getViewDimension();

        final boolean needsSpecialRendering = this.getSliceDisplay().needsSpecialRendering();
        if (!needsSpecialRendering) {
            // Nothing to render, only fill the area.
            SliceViewport.paintBlank(g2, new Rectangle(dimension));
            this.instrumenter.leave();
            return;
        }

        // True-size zoom is reported as unavailable while the view is off-screen or printing,
        // because screen geometry does not apply there.
        boolean available = this.isShowing() && !this.isPaintingForPrint();
        TrueSizeZoomOverlay.setAvailable(this, available);

        final ConfigurableValue lock = SuperSeriesController.createToggleState(this.context);
        this.getSliceDisplay().getOverlay().putValue(OverlayRegistry.lock, lock);

        // The scroller side may change with the anchor point, so it is checked here before the
        // slice is painted into the content bounds.
        this.updateScroller();

        this.getSliceDisplay().paint(g2, dimension, this.getContentBounds(), this.context.isVisibleInArea(),
                                     this.context.getViewingArea().getFrame().isToolBarVisible());

        // Paint annotations and measurements.
        final Graphics2D annotationGraphics = RenderingUtils.createVectorRenderingGraphics(g2);
        this.getListenerHost().paint(annotationGraphics);
        annotationGraphics.dispose();

        this.instrumenter.leave();
    }

    public boolean isRenderReady() {
        final SliceViewport display = this.getSliceDisplay();
        final ViewerStack slicePosition = display.getDisplayedDataset();
        return display.needsSpecialRendering() &&
               slicePosition.isActive() &&
               slicePosition.isEnabled() &&
               display.getRenderParameters() != null;
    }

    /**
     * Returns the run-time viewing area of the displayed image.
     * This is the dimension of the drawable area of the container.
     */
    public Dimension getViewDimension() {
        final boolean cine = this.isCineSeries();
        final Component rendererComponent = this.renderer.getComponent();
        // Uses the renderer component's size when there is one, which already excludes the
        // scroller and the footer added around it.
        Dimension result = (rendererComponent == null) ? this.getSize() : rendererComponent.getSize();
        if (this.footer != null && cine) {
            // Subtracting the footer height is applied only to cine series; for example, a
            // 600-pixel height with a 40-pixel footer gives 560.
            result = new Dimension(result.width, result.height - this.footer.getHeight());
        }
        return result;
    }

    private void notifyPainted(long ns) {
        if (this.paintListeners.size() == 0) {
            return;
        }

        final ArrayList workingListeners = new ArrayList(this.paintListeners);
        for (final Iterator i = workingListeners.iterator(); i.hasNext();) {
            final ImageViewListener l = (ImageViewListener)i.next();
            l.onFrameChanged(this, ns);
        }
    }

    public void notifyBeforePaint() {
        if (this.paintListeners.size() == 0) {
            return;
        }

        final ArrayList workingListeners = new ArrayList(this.paintListeners);
        for (final Iterator i = workingListeners.iterator(); i.hasNext();) {
            final ImageViewListener l = (ImageViewListener)i.next();
            l.onViewChanged(this);
        }
    }

    public void addPaintListener(ImageViewListener l) {
        this.paintListeners.add(l);
    }

    public void removePaintListener(ImageViewListener l) {
        this.paintListeners.remove(l);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Keeps the display's panel size in step with every layout pass; the size includes the
        // border and any side components.
        this.getSliceDisplay().setPanelSize(new Dimension(w, h));
    }

    /** Returns amount of space to leave around image. */
    public Insets getContentInsets() {
        // getInsets returns a fresh Insets object, so the additions below do not change the
        // border's own insets.
        final Insets result = this.getInsets();
        if (this.scroller != null) {
            // Reserves the scroller width on whichever side it was placed; this must match the
            // region chosen in showScroller.
            if (this.scrollerPosition == ImageScrollerPosition.RIGHT) {
                result.right += this.scroller.getWidth();
            }
            else {
                result.left += this.scroller.getWidth();
            }
        }

        if (this.footer != null) {
            result.bottom += this.footer.getHeight();
        }

        return result;
    }

    /** Returns area of this view excluding anything around image (margins, border, etc). */
    private Rectangle getContentBounds() {
        final Insets b = this.getContentInsets();
        return new Rectangle(b.left,
                             b.top,
                             this.getWidth() - b.right - b.left,
                             this.getHeight() - b.bottom - b.top);
    }

    /** Flashes the border. Duration in milliseconds. */
    private void flashBorder(Border newBorder, int timeout) {
        ImageViewUpdateTask handler = new ImageViewUpdateTask(this);
        // The existing timer is passed in so a new flash replaces the pending restore rather than
        // stacking a second one.
        this.borderTimer = GuiUtilities.setTemporaryBorder(this, this.borderTimer, newBorder, timeout, handler);
    }

    /**
     * Closes the slice display and clears the paint listeners.
     */
    public void dispose() {
        // Only the display is closed; the registry entry stays until finalize runs.
        this.getSliceDisplay().close();

        this.paintListeners.clear();
    }

    @Override
    public String toString() {
        String contextIndex = (this.context == null) ? "unknown" : Integer.toString(this.context.getPosition());
        // This method guards against null state so it stays usable inside debug output before
        // setDisplayState has run.
        String sliceIndex = (this.displayState == null) ? "" : Integer.toString(this.getSliceIndex());
        return "ImageView[" + contextIndex + "," + sliceIndex + "]";
    }

    private void updateKeyListener() {
        KeyListener[] listeners = this.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            this.removeKeyListener(listeners[i]);
        }
        this.addKeyListener(this.keyListener);
    }

    private ActionHandler createActionHandler() {
        // Without a valid image the modality is unavailable, so a no-op handler is used instead of
        // window-level presets.
        if (!this.getSliceDisplay().hasValidImage()) {
            return createDefaultActionHandler();
        }
        return new WindowLevelPresetHandler(this.getDataset().getModality(), this);
    }

    public static AbstractActionHandler createDefaultActionHandler() {
        return new NoOpAction();
    }

    public KeyHandler getImageCollection() {
        return this.getMainframe().getStackingSession().getLinkedStackingCallback();
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
        this.updateKeyListener();
    }

    public void attachMediator() {
        final SeriesDataMediator mediator = this.getContext().getSeriesModelFor(this);
        if (mediator != null) {
            mediator.start();
        }
    }

    /** Use to highlight the image even if it isn't selected. */
    public void flashHighlight() {
        this.flashBorder(HIGHLIGHT_BORDER, SCROLL_FLASH_MS);
    }

    /** Overridden to print image view. */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // The whole view is printed on a single page; any other page index reports NO_SUCH_PAGE.
        if (pageIndex != 0) {
            return Printable.NO_SUCH_PAGE;
        }

        final boolean includeHeader =
                ViewerPreferences.isIncludeHeader(this.getMainframe().getSession().getPreferences().getPreferenceNode());

        // Create a copy of this view for printing.
        final ImageView printedImageView = ImageExportUtil.createImageView(this, this.getMainframe());
        // The copy takes this view's zoom and pan so the printout matches the screen; the -1.0
        // aspect ratio is passed through to setScreenAspectRatio as it stands.
        printedImageView.setZoom(this.getSliceDisplay().getRelativeZoom());
        printedImageView.pan(this.getSliceDisplay().getPanX(), this.getSliceDisplay().getPanY());
        printedImageView.getSliceDisplay().setScreenAspectRatio(-1.0);

        ImageExportUtil.print(graphics,
                              pageFormat,
                              printedImageView,
                              new PrintableImageView(this, printedImageView),
                              this.getMainframe().getSession().getUsername(),
                              includeHeader);
        return Printable.PAGE_EXISTS;
    }

    /** Returns overlay text under the specified location. */
    public String getTextAt(Point point) {
        return this.getSliceDisplay().getOverlay().getTextAt(point);
    }

    /** Returns the selected view of the selected series, or null if none. */
    public static ImageView getOwningView(ImageView original) {
        ViewingArea viewingArea = original.getContext().getViewingArea();
        if (viewingArea == null) {
            return null;
        }
        SeriesView seriesView = viewingArea.getSelectedSeriesView();
        if (seriesView == null) {
            return null;
        }

        return seriesView.getSelectedView();
    }

    /**
     * Rebuilds the annotation list from all listers and repaints.
     */
    void refreshOverlays() {
        final List results = new ArrayList();
        for (final Iterator iterator = this.dataSourceMediator.getViewListers().iterator(); iterator.hasNext();) {
            final ImageViewLister lister = (ImageViewLister)iterator.next();
            for (final Iterator overlayIterator = lister.listImages(this).iterator(); overlayIterator.hasNext();) {
                results.add(overlayIterator.next());
            }
        }

        // We'll reset the list.
        this.getListenerHost().detachAll();
        this.getListenerHost().addAll(results);
        this.repaint();
    }

    public void disposeComponents() {
        this.componentManager.rebuildLayout();
    }

    /**
     * Returns position of current scroller, or null
     * if none is showing.
     */
    public ImageScrollerPosition getScrollerPosition() {
        return this.scrollerPosition;
    }

    public void showScroller() {
        // Does nothing once the series view is disposed, and also when a scroller is already
        // showing.
        if (this.context.isDisposed()) {
            return;
        }

        if (this.scroller == null) {
            this.scroller = new SliceScrollPanel(this);

            ImageScrollerPosition position = this.computeScrollerPosition();
            // BorderLayout region and the recorded position are taken from the same value, so
            // getContentInsets reserves space on the correct side.
            String region = ((position == ImageScrollerPosition.LEFT) ? BorderLayout.WEST : BorderLayout.EAST);
            this.add(this.scroller, region);
            this.scrollerPosition = position;

            this.revalidate();
            this.repaint();
        }
    }

    private void updateScroller() {
        if (this.scroller == null) {
            return;
        }

        ImageScrollerPosition currentPosition = this.computeScrollerPosition();
        if (this.scrollerPosition == currentPosition) {
            return;
        }

        // Moving the scroller is done by removing it and recreating it on the other side.
        this.hideScroller();
        this.showScroller();
    }

    private ImageScrollerPosition computeScrollerPosition() {
        // A centred image always gets the scroller on the right; otherwise the scroller goes
        // opposite a right-anchored image.
        if (this.getDisplayParameters().getAnchorPoint() == AnchorPoint.Center) {
            return ImageScrollerPosition.RIGHT;
        }

        AnchorPoint anchorPoint = OverlayUtils.getAnchorPosition(this.getDisplayParameters());
        return (anchorPoint == AnchorPoint.Right) ? ImageScrollerPosition.LEFT : ImageScrollerPosition.RIGHT;
    }

    public void hideScroller() {
        if (this.scroller != null) {
            this.remove(this.scroller);
            // Listeners are detached so the discarded scroller stops receiving slice updates.
            this.scroller.detachListeners();
            this.scroller = null;
            this.scrollerPosition = null;

            this.revalidate();
            this.repaint();
        }
    }

    public boolean isScrollerShowing() {
        return this.scroller != null;
    }

    private void setAnnotationManager(AnnotationManager manager) {
        this.displayState.setImageHolder(manager);
    }

    /** Returns the object holding this object's graphic annotations. */
    private AnnotationManager getListenerHost() {
        return this.displayState.getImageHolder();
    }

    /**
     * Convenience method that returns the display state's
     * SeriesViewDescription instance.
     */
    private SeriesViewDescription getViewLayout() {
        return this.displayState.getViewLayout();
    }

    public void dumpDebugInfo(PrintStream out, int indentLevel) {
        String indent = StringPad.getIndentSpaces(indentLevel);

        out.println(indent + this + " identity hash: " + Integer.toHexString(System.identityHashCode(this)));
        if (this.getSliceDisplay().hasValidImage()) {
            ImageDataset dataset = this.getSliceDisplay().getActiveDatasetView();
            out.println(indent + "Underlying Dataset: " + dataset);
            SeriesReader seriesReader = dataset.getDatasetGroup();
            out.println(indent + "Active Images List: "
                        + this.getDataset().getDatasetGroup().getActiveImageManager().getImages());
            out.println(indent + "Underlying SeriesReader: " + seriesReader);
        }
        out.println(indent + "Datasource mediator: " + this.getContext().getSeriesModelFor(this));
        this.getSliceDisplay().dump(out, indentLevel + 1);
    }

    public void reset() {
        this.getSliceDisplay().release();
    }

    public void dumpComponentDebug(PrintStream out, int indentLevel) {
        Component component = this.renderer.getComponent();
        // The renderer component is assumed to implement Dumpable; any other type throws
        // ClassCastException here.
        if (component != null) {
            ((Dumpable)component).dump(out, indentLevel);
        }
    }

    /** Removes this view from the registry. */
    @Override
    protected void finalize() throws Throwable {
        // Unregisters so the weak entry does not outlive the view; lookup can still see a cleared
        // reference before this runs.
        super.finalize();

        unregister(this);
    }

    public ExpandableComponent registerComponent(ViewingAreaItem owner, ItemFilter filter) {
        return this.componentManager.getOrCreateEntry(owner, filter);
    }

    public void attachComponent(ViewingAreaItem entry) {
        this.componentManager.removeItem(entry);
    }

    public void addOverlayComponent(JComponent component) {
        this.componentManager.setSelectedComponent(component);
    }

    public void setFooter(JComponent component) {
        // Setting the same footer again does nothing; passing null removes the current footer.
        if (this.footer == component) {
            return;
        }

        if (this.footer != null) {
            this.remove(this.footer);
        }

        this.footer = component;
        if (this.footer != null) {
            this.add(this.footer, BorderLayout.SOUTH);
        }

        this.revalidate();
        this.repaint();
    }

    private ToolListener createMeasurementListener() {
        return new MeasurementEventForwarder(this);
    }

    @Override
    protected void paintBorder(Graphics g) {
        if (this.getBorder() == null) {
            return;
        }

        final Insets b = this.getBorder().getBorderInsets(this);
        final Rectangle insetArea = new Rectangle(b.left,
                                                  b.top,
                                                  this.getWidth() - b.right - b.left,
                                                  this.getHeight() - b.bottom - b.top);
        // The border is skipped when the clip lies wholly inside it, so content-only repaints do
        // not redraw the border.
        if (!insetArea.contains(g.getClipBounds())) {
            super.paintBorder(g);
        }
    }

    /** Returns true if backing SeriesView is a cine series. */
    public boolean isCineSeries() {
        // Returns false when there is no data source, no header or no valid image, which also
        // stops getViewDimension from subtracting the footer.
        if (this.context.getDataSource() == null) {
            return false;
        }
        if (this.context.getDataSource().getSeriesHeader() == null) {
            return false;
        }
        if (!this.getSliceDisplay().hasValidImage()) {
            return false;
        }
        return SeriesHeaderUtils.isCine(this.context.getDataSource().getSeriesHeader(),
                                        this.getSliceDisplay().getCurrentImageId());
    }

    public List getItemsOfType(Class clazz) {
        return this.displayState.getItemsOfType(clazz);
    }

    /** Returns true if displayed invert state does not match default state for image. */
    public boolean hasNonDefaultInvert() {
        if (!this.getSliceDisplay().hasValidImage()) {
            return false;
        }

        final boolean displayInverted = this.getSliceDisplay()
                                            .getMutableDisplayParameters()
                                            .getColourmapParameters()
                                            .isInverted();
        // The per-image dataset and normalized id are used because the default invert state is
        // read from that image's header.
        final ImageDataset dataset = this.getDataset().getDatasetFor(this.getCurrentImageId());
        final ImageId currentImageId = dataset.normalizeImageId(this.getCurrentImageId());
        final boolean invertDefaultState =
                RenderingDicomUtils.getDefaultCmapInvert(dataset.getSeriesHeader().getValueAccessor(currentImageId));
        return invertDefaultState != displayInverted;
    }

    public ConfigurableValue createWindowLevelHandler() {
        return new PriorColourProvider(this);
    }

    // Method overrides ------------------------------------------------------------------

    /** Adding mouse listeners to the view is not allowed.  Add them to viewing area instead. */
    @Override
    public final void addMouseListener(MouseListener l) {
        // Mouse input is handled by the viewing area; registering listeners here throws instead of
        // silently splitting event handling.
        throw new IllegalStateException("Cannot add a MouseListener to an ImageView. " +
                                        "Listeners must be added to the ViewingArea instead.");
    }

    /** Adding mouse motion listeners to the view is not allowed.  Add them to viewing area instead. */
    @Override
    public final void addMouseMotionListener(MouseMotionListener l) {
        throw new IllegalStateException("Cannot add a MouseMotionListener to an ImageView. " +
                                        "Listeners must be added to the ViewingArea instead.");
    }

    /** Adding mouse wheel listeners to the view is not allowed.  Add them to viewing area instead. */
    @Override
    public final void addMouseWheelListener(MouseWheelListener l) {
        throw new IllegalStateException("Cannot add a MouseWheelListener to an ImageView. " +
                                        "Listeners must be added to the ViewingArea instead.");
    }

    public void adjustWindowLevel(double xOffset, double yOffset, boolean propogate) {
        // The change is applied locally first, then other views are told about it only when
        // propagate is set.
        this.getSliceDisplay().getMutableDisplayParameters().modifyWindowLevel(xOffset, yOffset);
        this.refresh();
        if (propogate) {
            this.getMainframe().fireEvent(new ImageOffsetEvent(this, xOffset, yOffset));
        }
    }

    public ActionHandler getActionHandler() {
        return this.actionHandler;
    }

    /**
     * Represents the possible locations of the scrollbar relative to the image.
     */
    public enum ImageScrollerPosition {
        LEFT, RIGHT;
    }

}
