package com.syrobex.lib.desktoputilities.audio;

/**
 * Interface for a class that can be used in the Dispatcher as a message.
 *
 */
public interface Dispatchable {
    /**
     * Returns the name of the method which can run on a specific dispatcher.
     *
     * @return the name of a method.
     */

    String getMethodName();
}
