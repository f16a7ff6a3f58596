package com.syrobex.viewer.layout.protocol;

import java.awt.Container;
import java.awt.GridBagLayout;

/**
 * {@code GridBagLayout} that lays out its container twice on every pass.
 */
final class DoubleLayoutGridBagLayout
extends GridBagLayout
{
    @Override
    public void layoutContainer(Container a_parent)
    {
        // The first pass sizes the children; a second pass lets a layout that depends on those
        // sizes settle.
        super.layoutContainer(a_parent);
        // the second pass is intentional
        super.layoutContainer(a_parent);
    }
}
