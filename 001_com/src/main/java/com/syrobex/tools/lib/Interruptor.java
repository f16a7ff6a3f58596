package com.syrobex.tools.lib;

/**
 * Polled by long-running work (downloads, unzipping) to learn whether it should stop.
 */
public interface Interruptor {
    /**
     * Never interrupts.
     */
    Interruptor TRIVIAL_INTERRUPTOR = new Interruptor() {
        public boolean isInterrupted() {
            return false;
        }

        public String getInterruptReason() {
            return null;
        }
    };

    /**
     * Returns true once the work should stop.
     */
    boolean isInterrupted();

    /**
     * Returns why the work was interrupted.
     */
    String getInterruptReason();
}
