/*
 * Lays out a container that has exactly one child, giving the child the largest box that fits the
 * container while keeping the child's preferred width-to-height ratio, anchored at the top-left
 * corner. The preferred and minimum sizes are taken directly from that child.
 */
package com.syrobex.rwl.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class FixedAspectRatioLayout implements LayoutManager {
  @Override
  public void addLayoutComponent(String s, Component component) {
  }

  @Override
  public void removeLayoutComponent(Component component) {
  }

  @Override
  public Dimension preferredLayoutSize(Container container) {
    // Assumes at least one child, since getComponent(0) throws on an empty container.
    return container.getComponent(0).getPreferredSize();
  }

  @Override
  public Dimension minimumLayoutSize(Container container) {
    return container.getComponent(0).getMinimumSize();
  }

  @Override
  public void layoutContainer(Container container) {
    if (container.getComponentCount() == 0) {
      return;
    }
    if (container.getComponentCount() > 1) {
      throw new IllegalStateException(getClass().getSimpleName() + " only supports one child. ");
    }
    Dimension size = container.getSize();
    double aspect = container.getComponent(0).getPreferredSize().width
        / (double) container.getComponent(0).getPreferredSize().height;
    // Example: a preferred size of 200x100 gives an aspect of 2; in a 400x150 container 400/2=200
    // is more than 150, so the height limits the size and the child gets 300x150.
    if (size.width / aspect > size.height) {
      container.getComponent(0).setBounds(0, 0, (int) (size.height * aspect), size.height);
    } else {
      container.getComponent(0).setBounds(0, 0, size.width, (int) (size.width / aspect));
    }
  }
}
