/*
 * Shows the current page of a scanned document in a Swing panel, picking a renderer for each page
 * and keeping a navigation strip in step. It follows its PageViewerModel through a listener set in
 * the constructor. A page selection first tells the controller the page's format and then
 * redisplays the page. A pipeline change redisplays the model's current page, and a document
 * structure change only refreshes the navigation strip. Redisplay stops the previous renderer and
 * moves the mouse-wheel listener to the new rendered component. It then rebuilds the panel with
 * the page in the centre and the navigation strip at the bottom.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel.PageViewerModelListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.NullPageRenderer;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.PageScrollingBehavior;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.PageViewerRenderer;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.RendererRegistry;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.awt.BorderLayout;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PageViewer {

    final PageViewerModel mPageViewerModel;
    private final ScannedDocController mController;
    private final JComponent mRenderingPanel;
    private MouseWheelListener mMouseWheelListener;
    /**
     * Null until the first displayPage; the scrolling helpers do nothing while it is null.
     */
    private JComponent mRenderedComponent;
    private PageViewerRenderer mCurrentRenderer;
    private final RendererRegistry mRendererRegistry;
    private final PageViewerNavigationPanel mNavigationPanel;

    public PageViewer(PageViewerModel model, ScannedDocController controller, OpenDocumentTask openDocumentTask,
            PageViewerNavigationModel navigationModel, UserPromptInterface userPromptInterface,
            RendererRegistry rendererRegistry) {
        mPageViewerModel = model;
        mController = controller;
        mRendererRegistry = rendererRegistry;
        mRenderingPanel = new JPanel();
        mRenderingPanel.setLayout(new BorderLayout());

        mNavigationPanel = new PageViewerNavigationPanel(navigationModel, controller, openDocumentTask,
                userPromptInterface);

        mPageViewerModel.setListener(createPageViewerModelListener());
        // A NullPageRenderer gives the first displayPage a previous renderer to stop.
        mCurrentRenderer = new NullPageRenderer();
    }

    public JComponent getComponent() {
        return mRenderingPanel;
    }

    private void displayPage(ScannedDocumentPageModel currentPage) {
        // The old rendering must be stopped and the wheel listener detached before
        // mCurrentRenderer and mRenderedComponent are replaced. Otherwise the old component would
        // keep its listener with no reference left to remove it.
        mCurrentRenderer.stopCurrentRendering();

        disablePageScrolling();

        mCurrentRenderer = mRendererRegistry.getRenderer(currentPage);

        mRenderedComponent = mCurrentRenderer.render(currentPage);

        // Runs after render so the listener is attached to the new component, using that
        // renderer's scrolling behaviour.
        enablePageScrolling(mCurrentRenderer.getScrollingBehavior());

        updatePageNavigationPanel(currentPage);

        // Clears the panel, then adds back both the new page component and the same navigation
        // component; revalidate makes the layout pick up the change.
        mRenderingPanel.removeAll();
        mRenderingPanel.add(mRenderedComponent, BorderLayout.CENTER);
        mRenderingPanel.add(mNavigationPanel.getComponent(), BorderLayout.SOUTH);
        mRenderingPanel.revalidate();
    }

    final void updatePageNavigationPanel(ScannedDocumentPageModel currentPage) {
        // The page count is read from the model's current document on every call, so structure
        // changes are reflected.
        int pageCount = mPageViewerModel.getCurrentDocument().getPageCount();

        // The strip is shown only for IMAGE-format pages, and its navigation buttons only when the
        // document has more than one page.
        mNavigationPanel.getComponent()
                .setVisible(isNavigatableFormat(currentPage.getFormatCompatibility()));
        mNavigationPanel.setNavigationButtonsVisible(pageCount > 1);
        // For example, with 3 pages while on page 3, the label reads "Page 3 of 3", left is
        // enabled and right is disabled because 3 equals the count.
        mNavigationPanel.setPageCountLabel("Page " + getPageNumber(currentPage) + " of " +
                pageCount);
        // Left is judged by the page id's isFirst flag, while right compares the page number
        // against the count.
        mNavigationPanel.setPageLeftActionEnabled(!currentPage.getPageId().isFirst());
        mNavigationPanel.setPageRightActionEnabled(getPageNumber(currentPage) != pageCount);
    }

    private static boolean isNavigatableFormat(FormatCompatibility formatCompatibility) {
        return formatCompatibility == FormatCompatibility.IMAGE;
    }

    private int getPageNumber(ScannedDocumentPageModel currentPage) {
        return mPageViewerModel.getCurrentDocument().getPageNumber(currentPage.getPageId());
    }

    private void disablePageScrolling() {
        // Before the first display there is no component and no listener to remove.
        if (mRenderedComponent == null) {
            return;
        }
        mRenderedComponent.removeMouseWheelListener(mMouseWheelListener);
    }

    private void enablePageScrolling(PageScrollingBehavior scrollingBehavior) {
        if (mRenderedComponent == null) {
            return;
        }
        // A new listener is created for each display and kept in the field, so the next display
        // can remove that exact instance.
        mMouseWheelListener = scrollingBehavior.createMouseWheelListener(mController);
        mRenderedComponent.addMouseWheelListener(mMouseWheelListener);
    }

    final void handlePipelineChanged() {
        displayPage(mPageViewerModel.getCurrentPage());
    }

    final void handlePageSelected(ScannedDocumentPageModel newPage) {
        // The controller is told the new page's format before the page is displayed.
        mController.handleDocumentFormatChanged(newPage.getFormatCompatibility());
        displayPage(newPage);
    }

    private PageViewerModelListener createPageViewerModelListener() {
        return new PageViewerModelListener() {

            @Override
            public void pipelineChanged() {
                handlePipelineChanged();
            }

            @Override
            public void pageSelected(ScannedDocumentPageModel newPage) {
                handlePageSelected(newPage);
            }

            @Override
            public void currentDocumentStructureChanged() {
                ScannedDocumentPageModel currentPage = mPageViewerModel.getCurrentPage();
                // With no current page there is nothing for the navigation strip to describe, so
                // it is left as it is.
                if (currentPage != null) {
                    updatePageNavigationPanel(currentPage);
                }
            }
        };
    }

}
