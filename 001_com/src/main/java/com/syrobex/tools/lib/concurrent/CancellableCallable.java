package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Callable;

/**
 * This object implements both the Callable and a cancellable interface. Thus it can be cancel (contractually
 * meaning, while running, it will try to detect a cancel signal and interrupt itself, but it will never force
 * a shutdown).
 *
 */
public interface CancellableCallable<V> extends Cancellable, Callable<V> {

}
