/*
 * A header strip with a toggle button that docks the manager's shared animatedPanel beside it or
 * removes it again. It reads and changes state held on the ImageViewComponentManager (headerPanel,
 * animatedPanel, visibleItems, selectedComponent, container), and each layout change revalidates
 * the container before calling manager.refresh. Presses on the strip or its button go to
 * ToggleMouseAdapter, which picks dock, collapse or activating the first item. An animated
 * collapse hands an ExpandRunnable, which calls undock, to startAnimation. Resize, show, move and
 * hide events of animatedPanel and resolution changes all call updateSize.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ViewerIconLoader;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

class CollapsiblePanel extends JPanel {

    /**
     * True while docked. updateIcon sets it, and ToggleMouseAdapter also flips it directly before
     * deciding what to do.
     */
    boolean expanded = false;
    private JButton toggleButton;
    final ImageViewComponentManager manager;

    CollapsiblePanel(ImageViewComponentManager manager) {
        super(new BorderLayout());
        this.manager = manager;
        initComponents();
        installResolutionUpdater();
    }

    private void installResolutionUpdater() {
        ResolutionManager.manage(this, new ResolutionUpdater(this));
    }

    final void updateSize() {
        // Update the size of the panel
        int height = 24;
        // With no items the height stays at 24. Otherwise it is the first item's component font size,
        // scaled, plus 13. For example, 11 at scale 2 gives 22 + 13 = 35.
        if (!this.manager.visibleItems.isEmpty()) {
            // Takes whichever item the set's iterator yields first, so the base height follows
            // that one component's font.
            height = ((ExpandableComponent) this.manager.visibleItems.iterator().next()).getModel().getComponent().getFont().getSize();
            height = ScaleFactor.getProperty(this.manager.headerPanel).scale(height);
            height += 13;
        }

        // Once animatedPanel has a parent, its preferred height replaces the computed one so the
        // strip matches it. Minimum sizes are set only while it is detached.
        if (this.manager.animatedPanel.getParent() != null) {
            height = this.manager.animatedPanel.getPreferredSize().height;
        } else {
            this.toggleButton.setMinimumSize(new Dimension(20, height));
            // The strip is 20 wide when expanded, which is the toggle button's width, and 150 wide
            // when collapsed.
            this.setMinimumSize(new Dimension(this.expanded ? 20 : 150, height));
        }

        this.toggleButton.setPreferredSize(new Dimension(20, height));
        this.setPreferredSize(new Dimension(this.expanded ? 20 : 150, height));
        this.revalidate();
        this.repaint();
    }

    private void initComponents() {
        this.setOpaque(false);
        this.setCursor(ImageViewComponentManager.handCursor);
        this.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.toggleButton = new JButton("");
        this.add(this.toggleButton, "East");
        MouseListener listener = createToggleListener();
        this.addMouseListener(listener);
        this.toggleButton.addMouseListener(listener);
        // Provisional size taken from animatedPanel; updateSize at the end of init replaces the
        // height.
        this.setPreferredSize(new Dimension(150, this.manager.animatedPanel.getPreferredSize().height));
        this.toggleButton.setCursor(ImageViewComponentManager.handCursor);
        // Clicking the button does not take keyboard focus.
        this.toggleButton.setRequestFocusEnabled(false);
        this.toggleButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.toggleButton.setPreferredSize(new Dimension(20, this.manager.animatedPanel.getPreferredSize().height));
        this.toggleButton.setOpaque(true);
        // The resize listener is registered before the first updateSize, so later changes to
        // animatedPanel keep the height in step.
        addAreaResizeListener();
        this.updateSize();
    }

    private void addAreaResizeListener() {
        this.manager.animatedPanel.addComponentListener(new PanelResizeListener(this));
    }

    /**
     * Only docking honours the animated flag; collapsing here always takes the immediate undock
     * path.
     */
    public void setExpanded(boolean expand, boolean animated) {
        if (expand) {
            this.dock(animated);
        } else {
            this.collapse(false);
        }
    }

    /**
     * Also stores the flag, so the icon and expanded never disagree: a right arrow when expanded,
     * a left arrow when collapsed.
     */
    private void updateIcon(boolean expanded) {
        this.expanded = expanded;
        ImageIcon icon = ViewerIconLoader.loadIcon(this.expanded ? "arrowOpaqueRight.png" : "arrowOpaqueLeft.png");
        this.toggleButton.setIcon(icon);
    }

    /**
     * Returns true when any visible item reports not expanded, or when the manager has a selected
     * component. The loop stops at the first unexpanded item. With no visible items and no
     * selection the result is false.
     */
    final boolean hasHiddenComponent() {
        boolean isHidden = false;
        Set<ExpandableComponent> imageComponents = this.manager.visibleItems;


        for (ExpandableComponent component : imageComponents) {
            isHidden = !component.isExpanded();
            if (isHidden) {
                break;
            }
        }

        if (this.manager.selectedComponent != null) {
            isHidden = true;
        }

        return isHidden;
    }

    /**
     * Rebuilds the header as animatedPanel followed by this strip, but the strip is added only
     * when the layout constraint is "North". When animated, the panel is added invisible and
     * startAnimation(true, null) runs only after the revalidate and refresh. The gray border is
     * set only when there are visible items.
     */
    final void dock(boolean animated) {
        this.manager.headerPanel.removeAll();
        this.setPreferredSize(new Dimension(20, this.manager.animatedPanel.getPreferredSize().height));
        if (animated) {
            this.manager.animatedPanel.setVisible(false);
        } else {
            this.manager.animatedPanel.setVisible(true);
        }

        this.manager.headerPanel.add(this.manager.animatedPanel);
        if ("North".equals(this.manager.layoutConstraint)) {
            this.manager.headerPanel.add(this);
        }

        if (!this.manager.visibleItems.isEmpty()) {
            this.manager.animatedPanel.setBorder(new LineBorder(Color.GRAY, 1));
        }

        this.updateIcon(true);
        // The container revalidates first, so the manager refresh sees the new header contents.
        this.manager.container.revalidate();
        this.manager.refresh();
        if (animated) {
            this.manager.animatedPanel.startAnimation(true, (Runnable) null);
        }

    }

    /**
     * An animated collapse leaves the header in place until the animation callback runs undock.
     */
    final void collapse(boolean animated) {
        if (!animated) {
            this.undock();
        } else {
            ExpandRunnable onCollapsed = new ExpandRunnable(this);
            this.manager.animatedPanel.startAnimation(false, onCollapsed);
        }

    }

    /**
     * Restores the 150 width, then clears the header so it holds only this strip. updateSize then
     * runs while animatedPanel may still have a parent.
     */
    final void undock() {
        this.setPreferredSize(new Dimension(150, this.manager.animatedPanel.getPreferredSize().height));
        this.manager.headerPanel.removeAll();
        this.updateSize();
        this.manager.headerPanel.add(this);
        this.updateIcon(false);
        this.manager.container.revalidate();
        this.manager.refresh();
    }

    /**
     * Calls collapse on the first value of itemsByKey, in the map's iteration order. Does nothing
     * when the map is empty.
     */
    final void activateFirstImage() {
        if (!this.manager.itemsByKey.isEmpty()) {
            ExpandableComponent component = (ExpandableComponent) this.manager.itemsByKey.values().iterator().next();
            component.collapse();
        }
    }

    private MouseListener createToggleListener() {
        return new ToggleMouseAdapter(this);
    }
}
