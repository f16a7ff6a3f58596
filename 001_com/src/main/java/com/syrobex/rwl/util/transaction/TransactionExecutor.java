package com.syrobex.rwl.util.transaction;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * Contract for running a transaction and returning its result, with timeout and cancellation
 * reported as standard concurrency exceptions.
 */
public interface TransactionExecutor {
  Object execute(Transaction transaction) throws Exception, CancellationException, TimeoutException;
}
