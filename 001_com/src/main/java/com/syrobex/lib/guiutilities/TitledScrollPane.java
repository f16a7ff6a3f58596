/*
 * Shows a row of components inside a scroll pane, with a title strip above it that keeps each
 * component's title aligned over whatever part of that component is currently visible. Each
 * TitledScrollPaneElement supplies a component, added to the scroll pane's view, and a title,
 * added to the title panel; updateGui rebuilds both panels in element order.
 * TitlePanelLayoutManager positions the titles by reading the owner's element list, inner panel
 * and scroll pane. Scrolling and resizing of the horizontal scroll bar trigger a relayout so that
 * the titles follow the content.
 */
package com.syrobex.lib.guiutilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.IllegalClassException;

/**
 * A panel with a scroll pane. An additional section keep it's elements titles visible
 * like the column header of JTable.
 */
public class TitledScrollPane extends JPanel {
    /**
     * These fields are package-private because TitlePanelLayoutManager reads them directly during
     * layout.
     */
    JPanel mTitlePanel;
    JScrollPane mScrollPane;
    JComponent mInnerPanel;
    private final AdjustmentListener mAdjustmentListener;
    private final ComponentListener mComponentListener;
    /**
     * Owned list that setElements fills with a copy, so later changes to the caller's list do not
     * reach the layout.
     */
    List<TitledScrollPaneElement> mElements = new ArrayList<TitledScrollPaneElement>();

    public TitledScrollPane() {
        // The listeners must exist before initGui, because initGui installs the first scroll pane
        // and registers these listeners on its scroll bar.
        mAdjustmentListener = createAdjustmentListener();
        mComponentListener = createComponentListener();
        initGui();
    }

    private AdjustmentListener createAdjustmentListener() {
        return new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Scrolling changes each component's visible rectangle, so the titles must be
                // placed again.
                mTitlePanel.doLayout();
            }
        };
    }
    
    /**
     * The scroll bar appearing, disappearing or resizing changes the viewport's size and position,
     * which moves where each title belongs.
     */
    private ComponentListener createComponentListener() {
        return new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                mTitlePanel.doLayout();
            }
            @Override
            public void componentMoved(ComponentEvent e) {
                mTitlePanel.doLayout();
            }
            @Override
            public void componentShown(ComponentEvent e) {
                mTitlePanel.doLayout();
            }
            @Override
            public void componentHidden(ComponentEvent e) {
                mTitlePanel.doLayout();
            }
        };
    }

    private void initGui() {
        this.setLayout(new BorderLayout(0, 0));
        mTitlePanel = new JPanel();
        mTitlePanel.setLayout(new TitlePanelLayoutManager(this));
        mTitlePanel.setOpaque(false);
        add(mTitlePanel, BorderLayout.NORTH);
        setScrollPane(createScrollPane());
    }

    public void setScrollPane(JScrollPane scrollPane) {
        if (scrollPane == null) {
            return;
        }
        // The view is kept as mInnerPanel and filled with element components, so any other kind of
        // view is rejected before the pane's state is changed.
        if (!(scrollPane.getViewport().getView() instanceof JComponent)) {
            throw new IllegalClassException("Inner panel should be a JComponent");
        }
        // Detaching the old pane's listeners stops a replaced scroll pane from still driving
        // layouts of the title panel.
        if (this.mScrollPane != null) {
            remove(this.mScrollPane);
            this.mScrollPane.getHorizontalScrollBar().removeAdjustmentListener(mAdjustmentListener);
            this.mScrollPane.getHorizontalScrollBar().removeComponentListener(mComponentListener);
        }
        
        this.mScrollPane = scrollPane;
        
        mScrollPane.setOpaque(false);
        mScrollPane.getViewport().setOpaque(false);
        
        mInnerPanel = (JComponent) mScrollPane.getViewport().getView();
        mScrollPane.getHorizontalScrollBar().addAdjustmentListener(mAdjustmentListener);
        mScrollPane.getHorizontalScrollBar().addComponentListener(mComponentListener);
        
        add(this.mScrollPane, BorderLayout.CENTER);
        updateGui();
    }
    
    /**
     * Default view: a leading-aligned FlowLayout panel, so the element components sit side by
     * side. Subclasses may return another pane, as long as its view is a JComponent.
     */
    protected JScrollPane createScrollPane() {
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(new JPanel(new FlowLayout(FlowLayout.LEADING)));
        return scrollPane;
    }

    public void setElements(List<TitledScrollPaneElement> elements) {
        this.mElements.clear();
        this.mElements.addAll(elements);
        updateGui();
    }

    /**
     * Both panels are emptied and refilled in element order, so each title's position in the title
     * panel matches its element. The elements are expected to return the same components on every
     * call.
     */
    public void updateGui() {
        mInnerPanel.removeAll();
        mTitlePanel.removeAll();
        for (TitledScrollPaneElement elem : mElements) {
            mInnerPanel.add(elem.getComponent());
            mTitlePanel.add(elem.getComponentTitle());
        }
        mInnerPanel.revalidate();
        mInnerPanel.repaint();
        mTitlePanel.revalidate();
        mTitlePanel.repaint();        
    }

    static class TitlePanelLayoutManager implements LayoutManager {

        final TitledScrollPane owner;

        TitlePanelLayoutManager(TitledScrollPane owner) {
            this.owner = owner;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void layoutContainer(Container parent) {
            // Holds the AWT tree lock while reading component bounds, as layout managers do.
            synchronized (parent.getTreeLock()) {
                if (parent != owner.mTitlePanel) {
                    throw new IllegalArgumentException("Top Panel expected");
                }
                
                int titleHeight = computeTitleHeight();
                
                // Titles are laid out from the element list rather than the title panel's
                // children, so the list and the panel contents must stay in step through
                // updateGui.
                for (TitledScrollPaneElement elem : owner.mElements) {
                    JComponent comp = elem.getComponent();
                    final Rectangle visibleRect = comp.getVisibleRect();
                    final JComponent title = elem.getComponentTitle();

                    if (!visibleRect.isEmpty()) {
                        // getBounds().x is the component's position in the inner panel, and
                        // visibleRect.x is how far into the component the visible part starts. For
                        // a component at x=100 with its first 30 pixels scrolled out of view,
                        // scrolledX is 130. Converting that point from the inner panel to the
                        // title panel accounts for the scroll offset and the borders between them.
                        int scrolledX = comp.getBounds().x + visibleRect.x; // x in unscrolled parent component
                        int x = SwingUtilities.convertPoint(owner.mInnerPanel, new Point(scrolledX, 0), 
                                owner.mTitlePanel).x;
                        // The title is cut to the visible width, so a partly scrolled-off
                        // component gets a narrower title that starts at its visible left edge.
                        title.setSize(visibleRect.width, titleHeight);
                        title.setLocation(x, 0);
                        title.setVisible(true);
                    } else {
                        title.setVisible(false);
                    }
                    title.revalidate();
                    title.repaint();
                }
            }
        }

        /**
         * The tallest preferred title height is used for every title, so they line up. It is 0
         * when there are no elements.
         */
        private int computeTitleHeight() {
            int titleHeight = 0;
            for (TitledScrollPaneElement elem : owner.mElements) {
                int h = elem.getComponentTitle().getPreferredSize().height;
                if (h > titleHeight) {
                    titleHeight = h;
                }
            }
            return titleHeight;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension();
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                // The width follows the viewport, so the title strip spans the visible scroll area
                // rather than the whole content width.
                int viewportWidth = owner.mScrollPane.getViewport().getWidth();
                return new Dimension(viewportWidth, computeTitleHeight());
            }
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }
    }
    
    public interface TitledScrollPaneElement {
        JComponent getComponentTitle();
        JComponent getComponent();
    }
}
