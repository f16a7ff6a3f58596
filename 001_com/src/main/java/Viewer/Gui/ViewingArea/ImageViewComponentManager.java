/*
 * Manages a header strip added to a container and an animated GridBag panel of collapsible
 * entries, one per item id. Entries are created or reused through getOrCreateEntry and tracked by
 * id. rebuildLayout re-tests each entry's ItemFilter to decide which panels go into the animated
 * panel, and layoutVisibleItems sets their order. One selected component may be shown alongside
 * them through setSelectedComponent. AnimatedPanel slides a cached snapshot of itself into place
 * on a Swing timer while an animation runs, then paints normally again.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Provides management of an expandable JPanel that can contain collapsibly
 * arranged and animating components
 */
public class ImageViewComponentManager {

    final static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    final JComponent container;
    final String layoutConstraint;
    final AnimatedPanel animatedPanel;
    final JPanel headerPanel;
    /**
     * Raw map from item id to its ExpandableComponent; it holds one entry per id, whether or not
     * the entry is shown.
     */
    final Map itemsByKey = new HashMap();
    /**
     * Entries whose filter passed on the last rebuildLayout; it is cleared and refilled on each
     * rebuild.
     */
    final Set visibleItems = new HashSet();
    private final CollapsiblePanel expander;
    private final ExpandListener itemFactory;

    /**
     * At most one extra component shown in the animated panel; null means none.
     */
    JComponent selectedComponent;

    public ImageViewComponentManager(JComponent container, String layoutConstraint) {
        this(container, layoutConstraint, FlowLayout.CENTER);
    }

    public ImageViewComponentManager(JComponent container, String layoutConstraint, int orientation) {
        this.container = container;
        this.layoutConstraint = layoutConstraint;
        // The FlowLayout orientation also picks the slide direction: CENTER slides up from the
        // bottom, any other value slides in from the right.
        animatedPanel = new AnimatedPanel(new GridBagLayout(), animationFor(orientation));
        animatedPanel.setBackground(Color.BLACK);
        animatedPanel.setOpaque(true);
        headerPanel = new JPanel();
        headerPanel.setLayout(new FlowLayout(orientation, 0, 0));
        headerPanel.setBorder(new EmptyBorder(0, 0, 0, 2));
        headerPanel.setOpaque(false);
        // The expander is built last because CollapsiblePanel receives this manager, so the panels
        // and item factory must already exist.
        this.container.add(headerPanel, this.layoutConstraint);
        itemFactory = createItemFactory();
        expander = new CollapsiblePanel(this);
    }

    public void refresh() {
        this.container.repaint();
    }

    public ExpandableComponent getOrCreateEntry(ViewingAreaItem item, ItemFilter host) {
        // An existing entry is returned as is, so a different host passed for a known id is
        // ignored.
        if (itemsByKey.containsKey(item.getId()))
            return (ExpandableComponent) itemsByKey.get(item.getId());
        final ExpandableComponent entry = new ExpandableComponent(headerPanel, item, host, itemFactory);
        itemsByKey.put(item.getId(), entry);
        return entry;
    }

    /**
     * Remove this item from controller tracking map
     */
    public void removeItem(ViewingAreaItem itemToRemove) {
        // Only the id map changes here; the entry's panel stays visible until the next
        // rebuildLayout.
        if (!itemsByKey.containsKey(itemToRemove.getId()))
            return;
        itemsByKey.remove(itemToRemove.getId());
    }

    /**
     * If component is non-null, adds it to the animated panel (removing any
     * previous one) and expands; if it is null and no items are visible, removes
     * the expander
     */
    public void setSelectedComponent(JComponent component) {
        // Compared by identity, so passing the current component again does nothing and skips the
        // revalidate.
        if (selectedComponent == component)
            return;
        if (selectedComponent != null)
            animatedPanel.remove(selectedComponent);
        selectedComponent = component;
        if (selectedComponent == null) {
            // The expander leaves the header only when no filtered items remain to show.
            if (visibleItems.isEmpty())
                headerPanel.remove(expander);
        }
        else {
            // With a null exclusion, expand() is called on every tracked entry.
            collapseOthers(null);
            animatedPanel.setVisible(true);
            animatedPanel.add(selectedComponent);
            expander.setExpanded(true, false);
        }
        container.revalidate();
        container.repaint();
    }

    /**
     * Removes all panels then re-adds any that pass their predicate check
     * (computed each refresh) to the panel
     */
    public void rebuildLayout() {
        // Resets panel contents, the visible set, the expander and the border, so each rebuild
        // starts empty.
        animatedPanel.removeAll();
        visibleItems.clear();
        headerPanel.remove(expander);
        animatedPanel.setBorder(null);
        boolean somethingVisible = false;
        // Create a new GridBag builder each time so it gets reset
        GridBagBuilder builder = createGridBuilder();
        boolean needsExpand = false;
        // HashMap iteration order is unspecified, so the order entries are added here carries no
        // meaning.
        for (ExpandableComponent entry : (Collection<ExpandableComponent>) this.itemsByKey.values()) {
            if (entry.getHost().test()) {
                entry.requestCollapse();
                animatedPanel.add(entry.getPanel(), builder.getConstraints());
                visibleItems.add(entry);
                somethingVisible = true;
                // needsExpand turns true once any shown entry is still not expanded after
                // requestCollapse, and then stays true.
                if (!needsExpand)
                    needsExpand = !entry.isExpanded();
            }
        }
        // Clears the panel again and re-adds the visible entries in the order layoutVisibleItems
        // chooses.
        layoutVisibleItems();
        if (selectedComponent != null) {
            collapseOthers(null); // collapse others
            animatedPanel.add(selectedComponent); // add selected item
            somethingVisible = true;
            needsExpand = true;
        }
        // When nothing passed its filter and there is no selection, the expander is not touched.
        if (somethingVisible)
            this.expander.setExpanded(needsExpand, false);
        container.revalidate();
        container.repaint();
    }

    private GridBagBuilder createGridBuilder() {
        return new GridBagBuilder().setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
                .setInsets(0, 0, 0, 5);
    }

    /**
     * @return 0 if empty, height of display panel otherwise
     */
    public int getPanelHeight() {
        // A panel with no child components reports 0 even if Swing still gives it a height.
        if (isEmpty())
            return 0;
        return animatedPanel.getHeight();
    }

    public boolean isEmpty() {
        return animatedPanel.getComponentCount() == 0;
    }

    void collapseOthers(ExpandableComponent exclude) {
        for (ExpandableComponent entry : (Collection<ExpandableComponent>) this.itemsByKey.values()) {
            if (entry == exclude)
                continue;
            entry.expand();
        }
    }

    final void layoutVisibleItems() {
        animatedPanel.removeAll();
        GridBagBuilder builder = createGridBuilder();// Create a new GridBag builder each time so it gets reset
        ExpandableComponent expandedEntry = null;
        // requestCollapse is called only up to the first entry that stays unexpanded; that entry
        // is placed first, and the others follow in HashSet order.
        for (ExpandableComponent entry : (Set<ExpandableComponent>) visibleItems) {
            entry.requestCollapse();
            if (!entry.isExpanded()) {
                expandedEntry = entry;
                break;
            }
        }
        if (expandedEntry != null)
            animatedPanel.add(expandedEntry.getPanel(), builder.getConstraints());
        for (ExpandableComponent entry : (Set<ExpandableComponent>) visibleItems) {
            if (entry == expandedEntry)
                continue;
            animatedPanel.add(entry.getPanel(), builder.getConstraints());
        }
        animatedPanel.revalidate();
    }

    private ExpandListener createItemFactory() {
        return new ImageViewComponentListener(this);
    }

    private AnimatedPanel.AnimationType animationFor(int orientation) {
        // Maps FlowLayout.CENTER to FROM_BOTTOM and every other value to FROM_RIGHT; FROM_TOP and
        // FROM_LEFT are never chosen here.
        return (orientation == FlowLayout.CENTER ? AnimatedPanel.AnimationType.FROM_BOTTOM
                : AnimatedPanel.AnimationType.FROM_RIGHT);
    }

    /**
     * Panel holding the visible items and the selected component, painted with
     * a sliding animation while one runs
     */
    static class AnimatedPanel extends JPanel {
        private BufferedImage _image;
        private Timer _animationTimer;
        private AffineTransform _transform = new AffineTransform();
        /**
         * Animation progress, where 0 means fully offset and 1 means in place; it moves by 0.05
         * per step.
         */
        float delta = 0;
        private boolean _isExpanding = true;
        private Runnable _onComplete = null;
        /**
         * True while an animation runs; paint then draws the translated snapshot instead of the
         * live children.
         */
        private boolean standby = false;
        private final AnimationType _animationType;

        public AnimatedPanel(LayoutManager layout, AnimationType animationType) {
            super(layout, true);
            _animationType = animationType;
        }

        /**
         * Starts an animation, setting the delta to zero if expanding or 1.0f if
         * collapsing
         */
        public void startAnimation(boolean expanding, Runnable onComplete) {
            if (_animationTimer == null)
                createTimer();
            // Stopping first lets a new call restart from its initial delta even if an animation
            // is already running.
            _animationTimer.stop();
            prepareAnimation(expanding, onComplete);
            _animationTimer.start();
        }

        private void prepareAnimation(boolean expanding, Runnable onComplete) {
            standby = true;
            _isExpanding = expanding;
            delta = (_isExpanding ? 0.0f : 1.0f);
            this.setVisible(true);
            _onComplete = onComplete;
        }

        private void createTimer() {
            _animationTimer = new Timer(0, new AnimatedPanelTimerListener(this));
            _animationTimer.setRepeats(true);
            // Repeats every 15 ms, so about 20 steps of 0.05 take roughly 300 ms.
            _animationTimer.setDelay(15);
        }

        final float nextProgress() {
            // For example, expanding from delta 0.95 gives 1.0, and collapsing from 0.05 gives
            // 0.0.
            return (this._isExpanding ? this.delta + 0.05f : this.delta - 0.05f);
        }

        final void finishIfDone() {
            // The animation ends only once delta leaves 0..1. onComplete runs at most once,
            // because it is cleared afterwards.
            if (this.delta > 1.0 || this.delta < 0.0) {
                this._animationTimer.stop();
                if (this._onComplete != null)
                    this._onComplete.run();
                this._onComplete = null;
                this.standby = false;
            }
        }

        @Override
        public void paint(Graphics g) {
            if (!standby)
                super.paint(g);
            else {
                // The snapshot is taken only when missing or when the panel size differs, so
                // frames of the same size reuse it.
                if (_image == null || _image.getWidth() != this.getWidth()
                        || _image.getHeight() != this.getHeight())
                    createImage();
                // Without a graphics configuration or with a zero size no snapshot exists, so the
                // panel paints normally.
                if (_image == null)
                    super.paint(g);
                else {
                    // setup transformation based on panel size
                    applyTransform();
                    // Draw image on Graphics
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.drawImage(_image, _transform, null);
                    g2d.dispose();
                }
            }
        }

        private void applyTransform() {
            _transform.setToIdentity();
            if (_animationType == AnimationType.FROM_BOTTOM)
                translateFromBottom(_transform, this.delta, this);
            else if (_animationType == AnimationType.FROM_TOP)
                translateFromTop(_transform, this.delta, this);
            else if (_animationType == AnimationType.FROM_RIGHT)
                translateFromRight(_transform, this.delta, this);
            else if (_animationType == AnimationType.FROM_LEFT)
                translateFromLeft(_transform, this.delta, this);
        }

        private void createImage() {
            if (getGraphicsConfiguration() != null && this.getWidth() > 0 && this.getHeight() > 0) {
                _image = this.getGraphicsConfiguration().createCompatibleImage(this.getWidth(), this.getHeight(),
                        Transparency.TRANSLUCENT);
                Graphics imageGraphics = _image.getGraphics();
                super.paint(imageGraphics);
                imageGraphics.dispose();
            }
        }

        private static AffineTransform translateFromRight(AffineTransform transform, float delta, final JPanel panel) {
            // Width 400 at delta 0.5 gives x = 200; delta 0 starts one full width to the right.
            transform.setToTranslation(panel.getWidth() - (panel.getWidth() * delta), 0);
            return transform;
        }

        private static AffineTransform translateFromLeft(AffineTransform transform, float delta, final JPanel panel) {
            // Delta 0 starts one full width to the left, and delta 1 gives x = 0.
            transform.setToTranslation(-panel.getWidth() + (panel.getWidth() * delta), 0);
            return transform;
        }

        /**
         * Sets the transform to move the panel up from the bottom
         */
        private static AffineTransform translateFromBottom(AffineTransform transform, float delta, final JPanel panel) {
            // Height 200 at delta 0.25 gives y = 150, so the content rises as delta grows.
            transform.setToTranslation(0, panel.getHeight() - (panel.getHeight() * delta));
            return transform;
        }

        /**
         * Sets the transform to move the panel down from the top
         */
        private static AffineTransform translateFromTop(AffineTransform transform, float delta, final JPanel panel) {
            // Delta 0 places the content one full height above the panel, and delta 1 gives y = 0.
            transform.setToTranslation(0, -panel.getHeight() + (panel.getHeight() * delta));
            return transform;
        }

        public enum AnimationType {
            FROM_RIGHT, FROM_LEFT, FROM_TOP, FROM_BOTTOM
        }
    }
}
