package com.syrobex.lib.desktoputilities.filtering;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * FilterButtonLayoutManager is to layout out the name label and the order count label in the button. It is designed to
 * have 2 components in a proper order which will overlap if the button size is too small.
 *
 */
class FilterButtonLayoutManager extends FlowLayout {

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
        // do nothing here
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            // Any child count other than two fails the layout with an exception.
            if (target.getComponentCount() != 2) {
                throw new IllegalArgumentException("FilterButtonLayoutManager requires 2 components");
            }

            // use preferred sizes for layout math
            Dimension preferredSize = preferredLayoutSize(target);
            Insets targetInsets = target.getInsets();

            // order count is right aligned and must precede name so
            // if width too large name will be clipped. No trailing
            // component => left aligned label text.
            Component orderCountComponent = target.getComponent(1);
            orderCountComponent.setSize(orderCountComponent.getPreferredSize());
            // For example, with width 200, a right inset of 8 and a count 40 wide, the count is
            // placed at x=152.
            orderCountComponent.setLocation(target.getWidth() - orderCountComponent.getPreferredSize().width
                    - targetInsets.right,
                    (preferredSize.height - orderCountComponent.getPreferredSize().height) / 2);
            Component nameComponent = target.getComponent(0);
            nameComponent.setLocation(targetInsets.left, (preferredSize.height
                    - nameComponent.getPreferredSize().height) / 2);
            int nw = nameComponent.getPreferredSize().width;
            // The name gets the space between its left edge and the count. With the count at 152
            // and the name at 8, that is 144 px. A wider name is clipped, and if the count is
            // pushed left of the name the width can become negative.
            int rw = orderCountComponent.getLocation().x - nameComponent.getLocation().x;

            Dimension newSize = new Dimension(nameComponent.getPreferredSize());
            if (nw >= rw) {
                newSize.width = rw;
            }
            nameComponent.setSize(newSize);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            int width = 0;
            int height = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                width += comp.getMinimumSize().width;
                height = Math.max(height, comp.getMinimumSize().height);
            }

            width += (target.getInsets().left + target.getInsets().right);
            // The width is capped at the parent's width so a long name does not force the button
            // wider than its panel. This requires a parent; without one it throws.
            width = Math.min(target.getParent().getWidth(), width);

            height += (target.getInsets().top + target.getInsets().bottom);
            return new Dimension(width, height);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            int width = 0;
            int height = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                width += comp.getPreferredSize().width;
                height = Math.max(height, comp.getPreferredSize().height);
            }

            width += (target.getInsets().left + target.getInsets().right);
            height += (target.getInsets().top + target.getInsets().bottom);
            return new Dimension(width, height);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    @Override
    public void removeLayoutComponent(Component comp) {
        // do nothing here
    }

}
