/*
 * Keeps a dialog's key handler attached to every component in a container tree. An added child
 * gets the handler, and if it is a container it also gets this listener, and the same is done
 * recursively for its existing descendants. Removal detaches both in the same way.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

class ContainerHandler extends ContainerAdapter {

    final EnhancedDialog dialog;

    ContainerHandler(EnhancedDialog dialog) {
        this.dialog = dialog;
    }

    public void componentAdded(ContainerEvent ce) {
        componentAdded(ce.getChild());
    }

    public void componentRemoved(ContainerEvent ce) {
        componentRemoved(ce.getChild());
    }

    private void componentAdded(Component child) {
        child.addKeyListener(dialog.mKeyHandler);
        if (child instanceof Container) {
            Container container = (Container)child;
            // Listening on nested containers as well means components added later, deep in the
            // tree, are wired up too.
            container.addContainerListener(this);
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                componentAdded(components[i]);
            }
        }
    }

    private void componentRemoved(Component child) {
        child.removeKeyListener(dialog.mKeyHandler);
        if (child instanceof Container) {
            Container container = (Container)child;
            container.removeContainerListener(this);
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                componentRemoved(components[i]);
            }
        }
    }
}
