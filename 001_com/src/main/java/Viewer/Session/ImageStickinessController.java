/*
 * Tracks the image that a selected measurement tool "sticks" to, and decides when a click, a drag
 * or a view event should drop the tool in favour of ToolHandler.activateFor. The stickiness
 * preference picks the mode: image stickiness matches only the exact ImageView, series stickiness
 * matches any image that shares the sticky image's context, and any other value matches every
 * image. selectItem starts an interaction on the frame's stacking session and attaches the mouse
 * handler. requestItemChange turns the active flag on and deactivate turns it off. A
 * StickinessEventListener registered in the constructor resets the selection on image-view events.
 */
package Viewer.Session;

import MelvaVo.AbstractMouseTool;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.MarkupEnableEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.MarkupHandler;
import Viewer.Handler.ToolHandler;
import Viewer.MouseHandler.BaseMouseHandler;
import Viewer.MouseHandler.MeasurementMouseHandler;
import Viewer.MouseHandler.ViewingAreaMouseListener;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * This object controls the stickiness of a tool selection. It defines the
 * set of images to which tool changes apply.
 */
public class ImageStickinessController {
    private BaseViewerFrame mainFrame;
    private MeasurementMouseHandler mouseHandler;
    private boolean stickyActive = false;
    private AbstractMouseTool currentItem = null;
    private MarkupHandler currentHandler = null;
    /**
     * Package-private so that StickinessEventListener can compare event sources with it. A null
     * value means no sticky image, and matchesSticky then accepts every image.
     */
    ImageView stickyImage = null;
    /**
     * Set when a button click lands outside the sticky image while stickiness is active. A later
     * drag on the sticky image may then switch to the default tool, and a release on this image
     * clears it.
     */
    private ImageView pendingImage = null;
    private StickinessEventListener eventListener;

    ImageStickinessController(BaseViewerFrame mainFrame, MeasurementMouseHandler mouseHandler) {
        this.mainFrame = mainFrame;
        this.mouseHandler = mouseHandler;
        registerEventListeners();
    }

    private void registerEventListeners() {
        eventListener = new StickinessEventListener(this);
        mainFrame.addEventListener(ImageViewEvent.class, eventListener);
        mainFrame.addEventListener(ImageViewHashEvent.class, eventListener);
    }

    public void setStickyImage(ImageView image) {
        this.stickyImage = image;
    }
    
    /**
     * Every click first drops the pending image. While stickiness is active, a click outside the
     * sticky set, or any click in a multi-image layout once a sticky image exists, switches to the
     * default tool at once if isAnyButton is false for the event. If isAnyButton is true, the
     * clicked image is recorded as pending instead, unless it is the sticky image itself. While
     * inactive, a matching click re-selects the current tool, provided a sticky image is set.
     */
    public void onImageClicked(ImageView clickedImage, MouseEvent event) {
        this.pendingImage = null;
        if (isActive()) {
            boolean deselectSticky = !matchesSticky(clickedImage);
            boolean createNetOverlay = !clickedImage.getContext().getLayoutModel().isSingleLayout() && stickyImage != null;
            if (deselectSticky || createNetOverlay) {
                if (!ViewingAreaMouseListener.isAnyButton(event)) {
                    ToolHandler.activateFor(mainFrame);
                } else if (clickedImage != stickyImage) {
                    pendingImage = clickedImage;
                }
            }
        } else if (matchesSticky(clickedImage) && stickyImage != null) {
            selectItem(currentItem);
        }
    }

    /**
     * Clears the pending image when it is the released one.
     */
    public void onImageReleased(ImageView image, MouseEvent event) {
        if (image == pendingImage) {
            pendingImage = null;
        }
    }

    /**
     * Acts only when a drag on the sticky image follows a pending click on an image that is
     * outside the sticky set or whose context is not interactive.
     */
    public void onImageDragged(ImageView dragImage, int modifier, Point2D previousPosition) {
        if (dragImage == stickyImage && pendingImage != null
                && (!matchesSticky(pendingImage) || !pendingImage.getContext().isInteractive())) {
            ToolHandler.activateFor(mainFrame);
        }
    }

    /**
     * currentItem is cleared before the MarkupEnableEvent is fired, so listeners receive a null
     * tool for the selected view. stickyActive is left unchanged.
     */
    public void clearSelection() {
        stickyImage = null;
        currentItem = null;
        mainFrame.getStackingSession().endInteraction();
        mainFrame.fireEvent(new MarkupEnableEvent(mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView(),
                currentItem));
    }
    
    public void resetSelection() {
        clearSelection();
        ToolHandler.activateFor(mainFrame);
    }

    public void selectItem(AbstractMouseTool item) {
        // Captured before startInteraction replaces the active handler, so the mouse handler can be
        // attached with the previous one.
        BaseMouseHandler previousHandler = mainFrame.getStackingSession().getHandler();
        // When startInteraction returns false, nothing else changes.
        if (mainFrame.getStackingSession().startInteraction(item)) {
            if (currentHandler != null) {
                currentHandler.removeTool(item);
            }
            mainFrame.getViewingArea().setInteractive(false);
            mouseHandler.attach(item, previousHandler);
            mainFrame.getStatusBar().reset();
            // The cursor is read after attach, so it belongs to the newly attached tool.
            mainFrame.getViewingArea().setCursor(mouseHandler.getCursor());
            this.currentItem = item;
            mainFrame.fireEvent(new MarkupEnableEvent(mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView(),
                    this.currentItem));
        }
    }

    /**
     * Selects the named tool of the handler or, while stickiness is active and
     * the current tool belongs to the handler, cycles to the handler's next tool.
     */
    public void navigateTo(MarkupHandler handler, String tool) {
        // When stickiness is inactive, any earlier sticky image is forgotten before a tool is
        // chosen.
        if (!isActive()) {
            stickyImage = null;
        }
        currentHandler = handler;
        if (!isActive() || !isHandlerApplicable(handler)) {
            selectItem(handler.getTool(tool));
        } else {
            List<String> names = handler.getToolNames();
            // Example: with names ["Line","Angle","Area"] and current "Area", index 2 is at least
            // size-1, so the choice wraps to 0 ("Line"). A current name missing from the list
            // gives -1, which selects index 0.
            int currentToolIndex = names.indexOf(currentItem.getName());
            final int selectedIndex;
            if (currentToolIndex >= names.size() - 1) {
                selectedIndex = 0;
            } else {
                selectedIndex = currentToolIndex + 1;
            }
            selectItem(handler.getTool(names.get(selectedIndex)));
        }
    }

    public void setHandler(MarkupHandler h) {
        this.currentHandler = h;
    }

    /**
     * True only when a current tool exists and this handler has a tool with the same name;
     * navigateTo uses it to choose between cycling and direct selection.
     */
    private boolean isHandlerApplicable(MarkupHandler handler) {
        if (currentItem == null) {
            return false;
        }
        return handler.getTool(currentItem.getName()) != null;
    }

    /**
     * The first request only turns stickiness on and allows the change. Later requests refuse a
     * tool that the mouse handler already has active. Otherwise they rebuild the default popup
     * provider for the selected view and allow the change.
     */
    boolean requestItemChange(AbstractMouseTool item) {
        if (stickyActive) {
            if (mouseHandler.isActiveTool(item)) {
                return false;
            } else {
                mouseHandler.createDefaultPopupProvider(mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView());
                return true;
            }
        } else {
            stickyActive = true;
            return true;
        }
    }

    public boolean isActive() {
        return stickyActive;
    }

    /**
     * The popup provider is rebuilt only when going from active to inactive with a series view
     * selected. The flag is cleared in every case.
     */
    void deactivate() {
        if (stickyActive) {
            SeriesView seriesView = mainFrame.getViewingArea().getSelectedSeriesView();
            if (seriesView != null) {
                mouseHandler.createDefaultPopupProvider(seriesView.getSelectedView());
            }
        }
        stickyActive = false;
    }

    /**
     * Determine whether an image matches the "sticky" image.
     */
    final boolean matchesSticky(ImageView image) {
        if (stickyImage == null) {
            return true;
        }
        if (image == null) {
            return false;
        }

        // Example: under series stickiness, two different views of the same context match. Under
        // image stickiness, only the identical view matches.
        if (isImageStickiness()) {
            return image == stickyImage;
        } else if (isSeriesStickiness()) {
            return image.getContext() == stickyImage.getContext();
        }

        return true;
    }

    final boolean isImageStickiness() {
        // Both mode checks compare the preference against fixed strings, so any other stored value
        // makes matchesSticky accept every image.
        return mainFrame.getPreferences().getMeasurementToolStickiness().equals("Image Stickiness");
    }

    private boolean isSeriesStickiness() {
        return mainFrame.getPreferences().getMeasurementToolStickiness().equals("Series Stickiness");
    }
}
