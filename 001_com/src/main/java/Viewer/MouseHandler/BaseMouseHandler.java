/*
 * Routes mouse input on an image view to one of three per-button bindings (left, middle, right).
 * Measurement control points under the pointer come first, then overlay descriptors, then the
 * button's binding. A left press hit-tests control points within 10 screen pixels, converted to
 * world distance. A hit is kept in pressedHit so that later left drags move that point, and the
 * release clears it. Otherwise the press selects a descriptor or the image and hands the event to
 * the binding, and the consumed flag keeps that binding out of the rest of the gesture. The popup
 * menu and the wheel binding can be replaced per stacking session through ValueHolder-wrapped
 * custom values.
 */
package Viewer.MouseHandler;

import MelvaVo.EventFrameLookup;

import Viewer.Event.ImageViewStateEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ImagePieMenuController;
import Viewer.Handler.PixelValueStatus;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.ControlPointInteractor;
import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Session.LinkedStackingSession;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JPopupMenu;

public abstract class BaseMouseHandler {

    /**
     * Keys for the stacking session's custom values that hold the middle-button popup provider and
     * the wheel binding resolver. setPopupMenuProvider and setWheelHandler write them, and
     * showPopupMenu and resolveWheelBinding read them back.
     */
    private static final Object POPUP_MENU_KEY = "MIDDLE_MOUSE_POPUP_MENU"; //$NON-NLS-1$
    private static final Object WHEEL_HANDLER_KEY = "CUSTOM_MOUSE_WHEEL_HANDLER"; //$NON-NLS-1$

    /**
     * Button ids as passed to the dispatch methods. getBinding maps 1, 2 and 3 to the primary,
     * secondary and tertiary binding, and any other id to null.
     */
    static final int BUTTON_LEFT = 1;
    static final int BUTTON_MIDDLE = 2;
    static final int BUTTON_RIGHT = 3;

    /**
     * Per-button bindings set by subclasses. In this class defaultBinding is used only for the
     * wheel, never for a button press.
     */
    private MouseHandler primaryBinding = null;
    private MouseHandler secondaryBinding = null;
    private MouseHandler tertiaryBinding = null;
    private MouseHandler defaultBinding = null;
    /**
     * Control point grabbed by the last left press, or null. While it is set, left drags move that
     * point, and the release clears it without telling any binding.
     */
    private ControlPointHit pressedHit;
    /**
     * Set when a left press selected an overlay descriptor instead of reaching the binding. It
     * keeps the binding out of that gesture's drag and release callbacks.
     */
    private boolean consumed = false;

    /**
     * The order of the checks gives control points priority over overlay descriptors, and both
     * over the button binding.
     */
    public void mousePressed(ImageView imageView, int buttonId, boolean multi, Point2D point) {
        // Reset on each press so that an earlier descriptor selection does not silence this
        // press's binding.
        consumed = false;
        ViewingArea viewingArea = imageView.getContext().getViewingArea();
        
        viewingArea.updateSelectedDisplay();

        imageView.repaint();
        MouseHandler primaryBinding;

        // Only the left button can grab a control point; any other button clears a hit left from
        // before.
        if (buttonId == BUTTON_LEFT) {
            pressedHit = hitTestControlPoint(imageView, point);
        } else {
            pressedHit = null;
        }

        // A control-point hit cancels any viewing-area drag so that the point can be moved
        // instead.
        if (pressedHit != null) {
            viewingArea.cancelDrag();
        } else if ((buttonId == BUTTON_LEFT) && (hasControlPointAt(imageView, point))) {
            selectControlPoint(imageView, point);
            consumed = true;
        } else {
            // Only this branch changes the image selection; control-point and descriptor presses
            // leave it as it was.
            updateSelection(multi, imageView);
            primaryBinding = getBinding(buttonId);
            if (null != primaryBinding) {
                setCursor(imageView, primaryBinding.getCursor());
                primaryBinding.onPress(imageView, point);
            }
        }
    }

    /**
     * True when the overlay has a descriptor at the screen point. This tells descriptor clicks
     * apart from plain image clicks.
     */
    private static boolean hasControlPointAt(ImageView imageView, Point2D point) {
        return null != imageView.getOverlay().findDescriptorAt(point);
    }

    /**
     * Selects the descriptor under the point, announces it with an ImageViewStateEvent that
     * carries the descriptor found before the selection, and shows the hand cursor.
     */
    private static void selectControlPoint(ImageView imageView, Point2D point) {
        final OverlayDescriptor descriptor = imageView.getOverlay().findDescriptorAt(point);
        imageView.getOverlay().selectAt(point);
        imageView.getMainframe().fireEvent(new ImageViewStateEvent(imageView, descriptor));
        setCursor(imageView, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Handles the menu buttons only: right opens the context menu, middle opens the configurable
     * popup menu, and left does nothing here.
     */
    public final void dispatchPress(ImageView imageView, int buttonId, Point2D point) {
        if (buttonId == BUTTON_RIGHT) {
            showContextMenu(imageView, point);
        } else if (buttonId == BUTTON_MIDDLE) {
            showPopupMenu(imageView, point);
        }
    }

    /**
     * On every release the scroller is hidden, image settings are applied and the highlight
     * flashed, before the code branches on what the press grabbed.
     */
    public void mouseReleased(ImageView view, int buttonId, boolean multi, Point2D point) {
        MouseHandler primaryBinding;
        ViewingArea viewingArea = view.getContext().getViewingArea();
        viewingArea.hideScroller();
        viewingArea.applyImageSettings();
        viewingArea.flashHighlight();

        // Releasing a grabbed control point ends the exclusive drag in exclusive stacking mode and
        // notifies no binding.
        if (pressedHit != null) {
            if (view.getMainframe().getStackingSession().isExclusiveMode()) {
                viewingArea.clearExclusiveDrag();
            }

            pressedHit = null;

        } else {
            primaryBinding = getBinding(buttonId);
            // Over a descriptor the hand cursor stays. The binding hears of the release only if
            // the press did not select a descriptor.
            if (hasControlPointAt(view, point)) {
                if (!consumed) {
                    if (null != primaryBinding) {
                        primaryBinding.onRelease(view, point);
                    }
                }
                setCursor(view, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else if (consumed) {
                setCursor(view, getCursor());
            } else {
                if (null != primaryBinding) {
                    primaryBinding.onRelease(view, point);
                }
                setCursor(view, getCursor());
            }
        }
    }

    /**
     * Clicks on an overlay descriptor are swallowed, so only clicks on plain image area reach
     * onButtonPressed.
     */
    public final void dispatchClick(ImageView imageView, int buttonId, Point2D point) {
        if (!hasControlPointAt(imageView, point)) {
            onButtonPressed(imageView, buttonId, point);
        }
    }
    
    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onButtonPressed(ImageView imageView, int buttonId, Point2D point) {
    }

    /**
     * Hover feedback. It updates the pixel-value status, then picks the cursor: the control
     * point's own cursor when one is within reach, the hand cursor where selectAt returns a
     * rectangle (which is repainted), and otherwise the binding's cursor for that spot.
     */
    public void mouseDragged(ImageView imageView, int buttonId, Point2D point, Point2D point1) {
        updateHoverState(imageView, point);
        MouseHandler primaryBinding = getBinding(buttonId);
        ControlPointHit hit = hitTestControlPoint(imageView, point);

        if (hit != null) {
            SliceDisplayContext reference = imageView.getSliceDisplay().createSliceContext();
            setCursor(imageView, hit.feature.getCursor(hit.controlPointId, reference.screenToWorldCoordinate(point), reference));
        } else {
            Rectangle rect = imageView.getOverlay().selectAt(point);
            if (rect != null) {
                setCursor(imageView, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                imageView.repaint(rect);
            } else if (null != primaryBinding) {
                setCursor(imageView, primaryBinding.getCursorAt(imageView, point));
            }
        }
    }

    protected void updateHoverState(ImageView imageView, Point2D point) {
        PixelValueStatus.showPixelValue(imageView, point);
    }

    /**
     * With a grabbed control point and the left button, the point moves to the pointer clamped 10
     * pixels inside the content insets, so it stays within the visible area. The cursor is still
     * chosen at the unclamped position.
     */
    public void mouseDraggedWithButton(ImageView imageView, int buttonId, boolean multi, Point2D point, Point2D point1) {
        if ((pressedHit != null) && buttonId == BUTTON_LEFT) {
            SliceDisplayContext referenceContext = getSliceTransform(imageView);
            final Coordinate4D coord = referenceContext.screenToWorldCoordinate(clampToViewport(imageView, point));
            pressedHit.feature.dragTo(coord);
            setCursor(imageView, pressedHit.feature.getCursor(pressedHit.controlPointId, referenceContext.screenToWorldCoordinate(point), referenceContext));
        } else {
            MouseHandler primaryBinding = getBinding(buttonId);
            // After a binding drag, the viewing area is refreshed and the pixel-value status is
            // cleared.
            if (null != primaryBinding && !consumed) {
                primaryBinding.onDrag(imageView, point, point1);
                refreshArea(imageView);
                PixelValueStatus.clearStatus(imageView);
            }
        }
    }

    /**
     * Finds the ImageView that owns the event source and asks resolveWheelBinding for the tool.
     * The tool then handles the wheel, unless a mouse button is held and the tool does not permit
     * dragging.
     */
    public final void mouseWheelMoved(MouseWheelEvent event) {
        final ImageView imageView = (ImageView) EventFrameLookup.findAncestorOfSource(event, ImageView.class);

        // Wheel events from outside an image view are ignored.
        if (imageView == null) {
            return;
        }

        final MouseHandler tool = resolveWheelBinding(imageView);

        if (tool == null) {
            return;
        }

        final int modifiers = event.getModifiersEx();
        
        // a mouse button is held down while the wheel turns
        if (((modifiers & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK)) != 0) && !tool.isDragPermitted()) {
            return;
        }

        tool.onWheel(imageView, event);
        refreshArea(imageView);
    }

    /**
     * Raw press events go straight to the session's interaction state.
     */
    public final void forwardPress(ImageView imageView, MouseEvent mouseEvent) {
        imageView.getMainframe().getStackingSession().getInteractionState().onImageClicked(imageView, mouseEvent);
    }

    /**
     * Raw release events go to the interaction state too; afterwards the overlay's dirty region is
     * repainted when there is one.
     */
    public final void forwardRelease(ImageView imageView, MouseEvent mouseEvent) {
        imageView.getMainframe().getStackingSession().getInteractionState().onImageReleased(imageView, mouseEvent);

        Rectangle rect = imageView.getOverlay().getDirtyRegion();
        if (rect != null) {
            imageView.repaint(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /**
     * Cursor of the left-button binding, used as the resting cursor after releases and hovers. It
     * needs a primary binding to be set.
     */
    public Cursor getCursor() {
        return getPrimaryBinding().getCursor();
    }

    /**
     * Does nothing when the view has no viewing area.
     */
    protected void refreshArea(ImageView imageView) {
        ViewingArea viewingArea = imageView.getContext().getViewingArea();

        if (viewingArea != null) {
            viewingArea.updateSelectedDisplay();
            viewingArea.showScroller();
        }
    }

    /**
     * Asks the linked-mode controller to toggle multiple selection. Its boolean result decides in
     * updateSelection whether the image is selected as well.
     */
    private boolean toggleMultiSelect(ImageView imageView) {
        return SynchronizedToolFeature.getLinkedModeController(imageView.getMainframe()).toggleMultipleSelection(imageView.getContext());
    }

    /**
     * With multi set, the image is selected only when toggleMultiSelect returns true. Without
     * multi, the image at the view's series position and slice index is always selected.
     */
    protected void updateSelection(boolean multi, ImageView imageView) {
        if ((multi) && (!toggleMultiSelect(imageView))) {
            return;
        }

        SeriesView seriesView = imageView.getContext();
        seriesView.getViewingArea().selectImage(seriesView.getPosition(), imageView.getSliceIndex());
    }

    /**
     * The cursor is set on the whole viewing area, not on the single image view.
     */
    protected static void setCursor(ImageView imageView, Cursor cursor) {
        imageView.getContext().getViewingArea().setCursor(cursor);
    }

    /**
     * A cine series in a viewing frame gets the pie menu; every other case uses the frame's layout
     * menu. Point coordinates are truncated to int.
     */
    protected void showContextMenu(ImageView imageView, Point2D point) {
        final BaseViewerFrame frame = imageView.getMainframe();

        if (frame.getFrameType().isViewingFrame() && imageView.isCineSeries()) {
            new ImagePieMenuController((ViewingFrame) frame).show(imageView, (int) point.getX(), (int) point.getY());
        } else {
            frame.getViewingAreaLayout().show(imageView, (int) point.getX(), (int) point.getY());
        }
    }

    /**
     * Falls back in two steps. A missing provider, or a stored null one, is replaced by the
     * default provider, which createDefaultPopupProvider also stores. A null menu from the
     * provider is replaced by the default navigation menu. If both give null, nothing is shown.
     */
    private void showPopupMenu(ImageView imageView, Point2D point) {
        ConfigurableValue config = (ConfigurableValue) imageView.getMainframe().getStackingSession().getCustomValues().get(POPUP_MENU_KEY);
        PopupMenuProvider provider = null;

        if (null != config) {
            provider = (PopupMenuProvider) config.getValue();
        }

        if (null == provider) {
            provider = createDefaultPopupProvider(imageView);
        }

        JPopupMenu menu = provider.createPopupMenu(imageView);

        if (null == menu) {
            menu = createDefaultPopupMenu(imageView);
        }

        if (null == menu) {
            return;
        }

        menu.show(imageView, (int) point.getX(), (int) point.getY());
    }

    /**
     * Puts the default popup menu provider back in the view's stacking session, in place of any
     * a tool set there, and returns it.
     */
    public static PopupMenuProvider createDefaultPopupProvider(ImageView imageView) {
        PopupMenuProvider provider = new DefaultPopupMenuProvider();
        setPopupMenuProvider(imageView.getMainframe().getStackingSession(), provider);
        return provider;
    }

    /**
     * Returns null, meaning no menu, when the view has no dataset, its context has no main frame,
     * or its series cannot be stacked. Otherwise it builds the navigation menu.
     */
    static JPopupMenu createDefaultPopupMenu(ImageView imageView) {
        if (imageView.getDataset() == null) {
            return null;
        }
        
        if (imageView.getContext().getMainFrame() == null) {
            return null;
        }

        if (!SeriesNavigator.canStackSeries(imageView.getContext())) {
            return null;
        }
        
        return NavigationMenu.create(imageView);
    }

    /**
     * @return the primaryBinding
     */
    public MouseHandler getPrimaryBinding() {
        return primaryBinding;
    }

    /**
     * @return the secondaryBinding
     */
    public MouseHandler getSecondaryBinding() {
        return secondaryBinding;
    }

    /**
     * A resolver stored in the session may pick another binding and is handed defaultBinding as a
     * fallback. A null answer, or no resolver at all, yields defaultBinding.
     */
    private MouseHandler resolveWheelBinding(ImageView imageView) {
        if (imageView == null) {
            return defaultBinding;
        }

        final ConfigurableValue dispatcher = (ConfigurableValue)imageView.getMainframe().getStackingSession().getCustomValues().get(WHEEL_HANDLER_KEY);
        MouseHandler tool = null;

        if (dispatcher != null) {
            final BindingResolver resolver = (BindingResolver)dispatcher.getValue();

            if (resolver != null) {
                tool = resolver.resolveBinding(imageView, defaultBinding);
            }
        }

        if (tool == null) {
            tool = defaultBinding;
        }

        return tool;
    }

    /**
     * @return the tertiaryBinding
     */
    public MouseHandler getTertiaryBinding() {
        return tertiaryBinding;
    }

    /**
     * Ids outside 1 to 3 give null, which every caller treats as no binding.
     */
    protected MouseHandler getBinding(int buttonId) {
        MouseHandler primaryBinding = null;

        switch (buttonId) {
            case BUTTON_LEFT:
                primaryBinding = getPrimaryBinding();
                break;
            case BUTTON_MIDDLE:
                primaryBinding = getSecondaryBinding();
                break;
            case BUTTON_RIGHT:
                primaryBinding = getTertiaryBinding();
                break;
            default:
                break;
        }
        return primaryBinding;
    }

    /**
     * Returns the first interactor in list order that reports a control point within the
     * threshold, so earlier overlay items win where points overlap. Each element is cast to
     * ControlPointInteractor.
     */
    private static ControlPointHit findControlPoint(List list, Coordinate4D worldPos, double threshold) {
        for (Object aList : list) {
            ControlPointInteractor interactor = (ControlPointInteractor) aList;
            ControlPointId controlPointIndex = interactor.findControlPoint(worldPos, threshold);
            if (controlPointIndex != null) {
                return new ControlPointHit(interactor, controlPointIndex);
            }
        }
        return null;
    }

    /**
     * Uses a fixed grab radius of 10 screen pixels, converted to world units for the current view
     * transform.
     */
    private static ControlPointHit hitTestControlPoint(ImageView imageView, Point2D point) {
        SliceDisplayContext sliceTransform = getSliceTransform(imageView);
        return findControlPoint(imageView.getOverlayItems(), sliceTransform.screenToWorldCoordinate(point), pixelDistanceToWorld(10.0, sliceTransform));
    }

    public static SliceDisplayContext getSliceTransform(ImageView imageView) {
        return imageView.getSliceDisplay().createReferenceContext();
    }

    /**
     * Converts a horizontal screen distance to a world length by mapping (0,0) and (pixels,0) and
     * taking the spatial length of their difference. For example, at 2 screen pixels per world
     * unit, 10 pixels give 5. worldPoint2 is changed in place.
     */
    public static double pixelDistanceToWorld(double pixels, SliceDisplayContext sliceTransform) {
        Point2D.Double re = new Point2D.Double(0.0, 0.0);
        Point2D.Double re2 = new Point2D.Double(pixels, 0.0);
        Coordinate4D worldPoint1 = sliceTransform.screenToWorldCoordinate(re);
        Coordinate4D worldPoint2 = sliceTransform.screenToWorldCoordinate(re2);
        worldPoint2.minusEquals(worldPoint1);
        return worldPoint2.spatialLength();
    }

    /**
     * Keeps each coordinate at least 10 pixels inside the content insets. For a view 200 wide with
     * zero insets, x = -5 becomes 10 and x = 250 becomes 190. When the view is narrower than 20
     * plus the insets, Math.min applies last, so the upper bound wins.
     */
    public static Point2D.Double clampToViewport(ImageView imageView, Point2D point) {
        Insets insets = imageView.getContentInsets();
        Dimension dim = imageView.getSize();
        double x = Math.min((dim.width - 10) - insets.right, Math.max((10 + insets.left), point.getX()));
        double y = Math.min((dim.height - 10) - insets.bottom, Math.max((10 + insets.top), point.getY()));
        return new Point2D.Double(x, y);
    }

    /**
     * Stores the provider wrapped in a ValueHolder and replaces any earlier one. A null provider
     * is stored too, and showPopupMenu then falls back to the default.
     */
    public static void setPopupMenuProvider(LinkedStackingSession session, PopupMenuProvider provider) {
        ConfigurableValue value = wrap(provider);
        session.putCustomValue(POPUP_MENU_KEY, value);
    }

    /**
     * Does the same for the wheel resolver; a null resolver leaves the wheel on defaultBinding.
     */
    public static void setWheelHandler(LinkedStackingSession session, BindingResolver resolver) {
        ConfigurableValue value = wrap(resolver);
        session.putCustomValue(WHEEL_HANDLER_KEY, value);
    }

    private static ConfigurableValue wrap(Object value) {
        return new ValueHolder(value);
    }

    /**
     * @param mouseHandler
     *            the primaryBinding to set
     */
    protected void setPrimaryBinding(MouseHandler mouseHandler) {
        primaryBinding = mouseHandler;
    }

    /**
     * @param secondaryBinding
     *            the secondaryBinding to set
     */
    protected void setSecondaryBinding(MouseHandler secondaryBinding) {
        this.secondaryBinding = secondaryBinding;
    }

    /**
     * @param tertiaryBinding
     *            the tertiaryBinding to set
     */
    protected void setTertiaryBinding(MouseHandler tertiaryBinding) {
        this.tertiaryBinding = tertiaryBinding;
    }

    /**
     * Binding for the wheel when no session resolver picks another.
     */
    protected void setDefaultBinding(MouseHandler defaultBinding) {
        this.defaultBinding = defaultBinding;
    }

    protected MouseHandler getDefaultBinding() {
        return defaultBinding;
    }


}
