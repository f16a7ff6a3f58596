package com.syrobex.lib.guiutilities.resolutionmanager;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Utility methods for traversing a Swing {@link JComponent} tree.
 */
public class JComponentWalker {
    /**
     * Invokes the given {@link JComponentVisitor} on the given {@link JComponent} and then on its
     * child components.  This process will recurse into every child that is a {@link JComponent}.
     * 
     * @param component the Swing component at the root of the walk.
     * @param visitor the visitor invoked on each visited component.
     */
    public static void walk(JComponent component, JComponentVisitor visitor) {
        // Pre-order: the parent is visited before any of its children.
        visitor.visit(component);
        for (Component child: getChildren(component)) {
            // Children that are plain AWT components are skipped, along with everything beneath
            // them.
            if (child instanceof JComponent) {
                // Recursion depth equals the tree depth, so very deep trees use stack space to
                // match.
                walk((JComponent) child, visitor);
            }
        }
    }

    private static Component[] getChildren(JComponent component) {
        if (component instanceof JMenu) {
            JMenu menu = (JMenu) component;
            // For a JMenu, walk its menu items rather than its own child components.
            return menu.getMenuComponents();
        } else {
            return component.getComponents();
        }
    }

    private JComponentWalker() {
        // Not instantiable
    }

    /**
     * Inverted tree-walk visitor design pattern for Swing components.
     * <p>
     * Implementations of this interface should be passed to
     * {@link JComponentWalker#walk(JComponent, JComponentVisitor)}, which will take care of walking
     * the component tree from parent to children.
     */
    public interface JComponentVisitor {
        /**
         * The action to do when visiting the node.
         * <p>
         * Implementers should cast the parameter into appropriate subclass.
         */
        public void visit(JComponent component);
    }
}
