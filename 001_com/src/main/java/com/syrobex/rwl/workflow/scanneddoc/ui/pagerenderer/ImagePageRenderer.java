/*
 * Renders an image page inside one shared watermark scroll pane. render stops any earlier load and
 * rebuilds the container for the current zoom mode. It then shows the cached thumbnail, scaled by
 * the fast transformer, and starts an asynchronous load whose callback swaps in the loaded image.
 * Both images pass through showImage, which lays out the container by zoom mode, resets the scroll
 * bars for the thumbnail only, and sets a watermark with the title and page position. Fit-to-page
 * and fit-to-height use full-page scrolling. Other modes get a wheel listener that flips pages at
 * the scroll limits.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.layout.FixedDimensionLayout;
import com.syrobex.lib.desktoputilities.layout.FixedDimensionLayoutHelper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ui.FixedAspectRatioLayout;
import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader.ImageLoaderCallback;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows a low-quality thumbnail of the page first and replaces it with the loaded image once it is ready.
 */
public class ImagePageRenderer implements PageViewerRenderer {

    private static final Color OVERLAY_FOREGROUND_COLOR = Color.black;
    private static final Color OVERLAY_BACKGROUND_COLOR = new Color(200, 200, 200);
    /**
     * Zoom modes in which getScrollingBehavior returns FULL_PAGE_SCROLLING; every other mode gets
     * an ImageScrollingListener.
     */
    private static final List FULL_PAGE_SCROLL_ZOOM_MODES = Lists.newArrayList(
            new ZoomMode[] { ZoomMode.FIT_TO_PAGE, ZoomMode.FIT_TO_HEIGHT });
    private static final int SCROLLABLE_UNIT_INCREMENT = 100;
    private static final int SCROLLABLE_BLOCK_INCREMENT = 100;

    private final PageViewerModel mPageViewerModel;
    /**
     * Created once and returned by every render call; only its viewport content and watermark
     * change between pages.
     */
    final WatermarkScrollPane mScrollPane;

    private final ScannedDocController mController;
    private final ImageLoader mImageLoader;

    /**
     * Replaced on each render, so its scroll flags and layout follow the zoom mode current at that
     * time.
     */
    private JPanel mImagePanelContainer;
    /**
     * Handle for the latest asynchronous load; it stays null until the first render.
     */
    private TaskController mImageLoadingTask;

    public ImagePageRenderer(ScannedDocController controller, ImageLoader imageLoader, PageViewerModel model) {
        this.mController = controller;
        this.mImageLoader = imageLoader;
        this.mScrollPane = new WatermarkScrollPane(OVERLAY_BACKGROUND_COLOR, OVERLAY_FOREGROUND_COLOR);
        this.mPageViewerModel = model;
        mImagePanelContainer = createImagePanelContainer(mPageViewerModel.getZoomMode());
    }

    @Override
    public JComponent render(ScannedDocumentPageModel pageModel) {
        // Cancels the previous page's load before this page's load starts.
        stopCurrentRendering();

        mImagePanelContainer = createImagePanelContainer(mPageViewerModel.getZoomMode());
        // The thumbnail goes in with resetView true, so the scroll position is set for the new
        // page before the full image arrives.
        showLowQualityImage(pageModel);
        // The same Fast-quality transformer scales the thumbnail, so placeholder and loaded image
        // go through one transformation chain.
        ImageTransformer imageTransformationChain = mPageViewerModel.getCompoundImageTransformer(RenderingQuality.Fast);
        mImageLoadingTask = mImageLoader.loadImage(pageModel.getImageFile().getFile(), imageTransformationChain,
                createImageLoaderListener());
        return mScrollPane;
    }

    @Override
    public PageScrollingBehavior getScrollingBehavior() {
        if (isFullPageScrolling()) {
            return PageScrollingBehavior.FULL_PAGE_SCROLLING;
        } else {
            // Built per call; the listener reads the vertical scroll bar model of the shared pane.
            return new PageScrollingBehavior() {
                @Override
                public MouseWheelListener createMouseWheelListener(ScannedDocController controller) {
                    return new ImageScrollingListener(controller, mScrollPane.getVerticalScrollBar().getModel());
                }
            };
        }
    }

    @Override
    public void stopCurrentRendering() {
        if (mImageLoadingTask != null) {
            mImageLoadingTask.cancel();
        }
    }

    private boolean isFullPageScrolling() {
        return FULL_PAGE_SCROLL_ZOOM_MODES.contains(mPageViewerModel.getZoomMode());
    }

    private void showLowQualityImage(ScannedDocumentPageModel pageModel) {
        // The thumbnail is run through the zoom transformer so the placeholder is sized like the
        // image that replaces it.
        BufferedImage placeHolder = this.mController.getThumbnail(pageModel).getOriginalCachedThumbnail();
        ImageTransformer zoomTransformer = mPageViewerModel.getCompoundImageTransformer(RenderingQuality.Fast);
        BufferedImage zoomedImage = zoomTransformer.transformImage(placeHolder);
        showImage(new ImagePanel(zoomedImage, true), true);
    }

    private ImageLoaderCallback createImageLoaderListener() {
        return new ImageLoaderCallback() {
            @Override
            public void imageReady(BufferedImage image) {
                // resetView is false here, so scrolling done while the load ran is kept when the
                // image is swapped in.
                showImage(new ImagePanel(image, true), false);
            }

            @Override
            public void errorOccured() {
                // On failure the error is only logged and the thumbnail placeholder stays on
                // screen.
                DebugUtilities.printError("Unable to load scanned doc image");
            }
        };
    }

    final void showImage(final ImagePanel fullResolutionImagePanel, final boolean resetView) {
        // The panel's preferred size feeds the layout, so the child is added before the layout is
        // built. validate runs before resetScrollBars so the scroll bar maximum read there
        // reflects the new content.
        mScrollPane.setViewportView(mImagePanelContainer);
        mImagePanelContainer.removeAll();
        mImagePanelContainer.add(fullResolutionImagePanel);
        mImagePanelContainer.setLayout(buildLayoutManager(mPageViewerModel.getZoomMode(), fullResolutionImagePanel));
        mScrollPane.validate();
        if (resetView) {
            resetScrollBars();
        }

        mScrollPane.setWatermarkText(generateOverlayText());
        mScrollPane.repaint();
    }

    /**
     * Returns HTML so the watermark shows two centred lines, the document title and then "Page n
     * of m".
     */
    private String generateOverlayText() {
        int pageNumber = mPageViewerModel.getCurrentDocument().getPageNumber(
                mPageViewerModel.getCurrentPage().getPageId());
        return "<html><center>"
                + ScannedDocumentModel.computeTitleLabel(mPageViewerModel.getCurrentDocument())
                + "<br>Page "
                + pageNumber
                + " of "
                + mPageViewerModel.getCurrentDocument().getPageCount() + "</center></html>";
    }

    /**
     * Moving forward starts at the top of the page. Moving backward starts at the vertical
     * maximum, so flipping back lands at the end of the previous page. Horizontal scroll always
     * returns to 0, and any other direction throws.
     */
    private void resetScrollBars() {
        int scrollIndex = 0;
        switch (mPageViewerModel.getPageFlippingDirection()) {
        case FORWARD:
            scrollIndex = 0;
            break;
        case BACKWARD:
            scrollIndex = mScrollPane.getVerticalScrollBar().getMaximum();
            break;
        default:
            throw new IllegalArgumentException("Unknown page flipping direction: "
                    + mPageViewerModel.getPageFlippingDirection());
        }

        mScrollPane.getVerticalScrollBar().setValue(scrollIndex);
        mScrollPane.getHorizontalScrollBar().setValue(0);
    }

    /**
     * Fit-to-height and fit-to-width both wrap a 1x1 grid in a fixed-dimension layout driven by
     * the panel's preferred size. Fit-to-page keeps the aspect ratio, and any other mode uses
     * FlowLayout.
     */
    private static LayoutManager buildLayoutManager(ZoomMode zoomMode, ImagePanel imagePanel) {
        switch (zoomMode) {
        case FIT_TO_HEIGHT:
            return FixedDimensionLayout.create(new GridLayout(1, 1), buildSingleObjectHelper(imagePanel
                    .getPreferredSize()), false);
        case FIT_TO_WIDTH:
            return FixedDimensionLayout
                    .create(new GridLayout(1, 1), buildSingleObjectHelper(imagePanel.getPreferredSize()), false);
        case FIT_TO_PAGE:
            return new FixedAspectRatioLayout();
        default:
            return new FlowLayout();
        }
    }

    /**
     * Derives one axis length from the other using the image's aspect ratio, with the int cast
     * truncating the result. For an 800x1000 image the ratio is 0.8, so on VERTICAL_AXIS a given
     * length of 400 yields 400 / 0.8 = 500; on the other axis it yields 320.
     */
    private static FixedDimensionLayoutHelper buildSingleObjectHelper(final Dimension objectDimension) {
        return new FixedDimensionLayoutHelper() {
            @Override
            public int calculatePreferredTotalLength(Container cont, int givenTotalLength, Axis axis) {
                double scaleFactor = (double) objectDimension.width / (double) objectDimension.height;
                if (axis.equals(Axis.VERTICAL_AXIS)) {
                    scaleFactor = 1 / scaleFactor;
                }

                return (int) (givenTotalLength * scaleFactor);
            }
        };
    }

    /**
     * The two boolean flags are true/false for fit-to-height, false/true for fit-to-width,
     * true/true for fit-to-page and false/false for anything else, all with 100-pixel unit and
     * block increments.
     */
    private static JPanel createImagePanelContainer(ZoomMode zoomMode) {
        if (ZoomMode.FIT_TO_HEIGHT.equals(zoomMode)) {
            return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, true, false);
        } else if (ZoomMode.FIT_TO_WIDTH.equals(zoomMode)) {
            return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, false, true);
        } else if (ZoomMode.FIT_TO_PAGE.equals(zoomMode)) {
            return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, true, true);
        } else {
            return new ScrollablePanel(SCROLLABLE_UNIT_INCREMENT, SCROLLABLE_BLOCK_INCREMENT, false, false);
        }
    }

    /**
     * Handles advancing to the next scanned document page if the user scrolls to the bottom of the scrollable images view.
     * Also returns to the previous scanned document page when the user scrolls to the top of the view.
     */
    @VisibleForTesting
    public static class ImageScrollingListener implements MouseWheelListener {

        private final ScannedDocController mController;
        private final BoundedRangeModel mVerticalScrollBarModel;
        /**
         * Count consecutive wheel events at the bottom or top limit; reaching one limit clears the
         * other's count.
         */
        private int mScrollBottomCount = 0;
        private int mScrollTopCount = 0;

        /**
         * Lets the very first wheel event at a limit flip the page at once.
         */
        private boolean mFirstScroll = true;

        public ImageScrollingListener(ScannedDocController controller, BoundedRangeModel rangeModel) {
            this.mController = controller;
            this.mVerticalScrollBarModel = rangeModel;
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent event) {
            // Trace, after the first event: the pane sits at the bottom with count 0, and a down
            // wheel only raises the count to 1. The next down wheel sees 1 and flips. Any event
            // away from both limits clears both counts, so a flip needs one extra wheel at the
            // limit.
            boolean fireEvent = mFirstScroll;
            if (isAtBottom(event)) {
                if (fireEvent || mScrollBottomCount >= 1) {
                    this.mController.handleMouseWheelDownOnMainView();
                }
                mScrollBottomCount++;
                mScrollTopCount = 0;
            } else if (isAtTop(event)) {
                if (fireEvent || mScrollTopCount >= 1) {
                    this.mController.handleMouseWheelUpOnMainView();
                }
                mScrollTopCount++;
                mScrollBottomCount = 0;
            } else {
                mScrollBottomCount = 0;
                mScrollTopCount = 0;
            }

            mFirstScroll = false;
        }

        private boolean isAtTop(MouseWheelEvent event) {
            boolean scrollingUp = (event.getUnitsToScroll() < 0);
            int value = mVerticalScrollBarModel.getValue();
            int minimum = mVerticalScrollBarModel.getMinimum();
            // The top counts only for an upward wheel while the value is at the minimum.
            return scrollingUp && (value == minimum);
        }

        private boolean isAtBottom(MouseWheelEvent event) {
            boolean scrollingDown = (event.getUnitsToScroll() > 0);
            int value = mVerticalScrollBarModel.getValue();
            int extent = mVerticalScrollBarModel.getExtent();
            int maximum = mVerticalScrollBarModel.getMaximum();
            // For maximum 1000 and extent 400, the bottom is reached at value 600, and only a
            // downward wheel counts.
            return scrollingDown && (value + extent == maximum);
        }
    }
}
