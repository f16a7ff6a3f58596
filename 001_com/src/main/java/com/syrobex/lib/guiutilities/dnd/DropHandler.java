package com.syrobex.lib.guiutilities.dnd;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

/**
 * Decides whether a drop's data flavors are accepted, and performs the drop.
 */
public interface DropHandler {

    /**
     * The null implementation of the {@link DropHandler} interface.  Clients that don't want a [DropHandler]
     * specific behaviour can use this implementation.
     */
    DropHandler NULL_DROP_HANDLER = new DropHandler() {
        // Rejects every flavor and every drop, and supplies no custom listener, so callers must
        // allow a null return.
        @Override
        public boolean handleDrop(DropTargetDropEvent event) {
            return false;
        }

        @Override
        public boolean isDataFlavorSupported(List dataFlavors) {
            return false;
        }

        @Override
        public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragAnimationLayer) {
            // return null because this supports no drop events
            return null;
        }
    };

    /**
     * Provides access to register / remove a drop handler, in the cases where it is necessary abstract away
     * the drop handling, while still allowing for the option to chain drop handlers.
     */
    interface DropHandlerProvider {
        /**
         * Add a drop handler to the provider.
         * @param dropHandler the handler do handle a drop
         */
        void addDropHandler(DropHandler dropHandler);

        /**
         * Remove a drop handler from the provider.
         * @param dropHandler the handler do handle a drop
         */
        void removeDropHandler(DropHandler dropHandler);
    }

    /**
     * The list is raw, so callers must know its element type.
     */
    boolean isDataFlavorSupported(List dataFlavors);

    /**
     * Returns whether the drop was handled.
     */
    boolean handleDrop(DropTargetDropEvent event);

    /**
     * Handlers use this to add a custom UI glasspane drag event listener (purely UI stuff, notifies about motion)
     * @param dragAnimationLayer the removable glasspane that is used to view animations
     *                               on components and the OS screen
     * @return the drag event listener to notify of UI dragOver events
     */
    DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragAnimationLayer);

}
