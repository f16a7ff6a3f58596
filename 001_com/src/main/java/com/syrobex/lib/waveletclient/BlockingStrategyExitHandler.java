package com.syrobex.lib.waveletclient;

/**
 * Handler to notify when a blocking strategy mechanism has decided to return a valid result. This
 * provides an opportunity to clean up anything before returning the result of a blocking strategy.
 * 
 * @see BlockingStrategy 
 *
 */
public interface BlockingStrategyExitHandler<T> {

    /**
     * Indicate that something <i>might</i> be returned. 
     * 
     * @param result - the result that returned or null if nothing returned 
     */
    void onReturn(T result);
}
