/*
 * Stores the drag animation layer for a component's window as a client property on its JRootPane,
 * so any component under the same root pane can find it. register and clear write the property,
 * and lookup reads it, falling back to the no-op layer.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Component;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class DragAnimationLayerRegistry {
    /**
     * The interface's class object serves as the client property key, so each root pane holds at
     * most one layer.
     */
    private static final Class LAYER_PROPERTY_KEY = DragAnimationLayer.class;

    public static void register(Component component, DragAnimationLayer layer) {
        putRootPaneProperty(component, layer);
    }

    public static void clear(Component component) {
        // Storing null removes the client property, so a later lookup on the same root pane
        // returns NONE.
        putRootPaneProperty(component, null);
    }

    private static void putRootPaneProperty(Component component, Object layer) {
        JRootPane jRootPane = SwingUtilities.getRootPane(component);
        if (jRootPane == null) {
            // the component is not inside a root pane, so there is nowhere to store the layer
            return;
        }
        jRootPane.putClientProperty(LAYER_PROPERTY_KEY, layer);
    }

    public static DragAnimationLayer lookup(Component component) {
        JRootPane jRootPane = SwingUtilities.getRootPane(component);
        // Never returns null: both a missing root pane and an unset property yield NONE, so
        // callers can call methods on the result directly.
        if (jRootPane == null) {
            return DragAnimationLayer.NONE;
        }
        DragAnimationLayer layer = (DragAnimationLayer) jRootPane.getClientProperty(LAYER_PROPERTY_KEY);
        if (layer == null) {
            return DragAnimationLayer.NONE;
        }
        return layer;
    }
}
