package com.syrobex.rwl.integration;

/**
 * Starts the third-party dictation application that a dictation system talks to.
 *
 * @param <E> the exception thrown when the application cannot be started
 */
public interface IntegratedDictationLauncher<E extends Exception> {
    void launch() throws E;
}
