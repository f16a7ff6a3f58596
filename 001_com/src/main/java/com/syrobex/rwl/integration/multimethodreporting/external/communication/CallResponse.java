/*
 * Holds the outcome of one outgoing Action under an rpc id unique within the process. One thread
 * blocks in waitForResult until another thread stores a result or a throwable, which counts the
 * one-shot latch down. get then returns the result or wraps the throwable in an
 * ExecutionException.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

class CallResponse {

	/**
	 * Ids start at 0 and rise by one per instance, guarded by the class lock of generateRPC.
	 */
	private static int mRpcIdGenerator = 0;

	private final int mRpcId;
	private final CountDownLatch mLatch;
	private final Action mAction;

	private Serializable mResult;
	private Throwable mThrowable;

	public CallResponse(Action action) {
		mLatch = new CountDownLatch(1);
		mAction = action;
		mRpcId = generateRPC();
	}

	public int getRpcId() {
		return mRpcId;
	}

	public Action getAction() {
		return mAction;
	}

	public void setResult(Serializable result) {
		checkState();
		mResult = result;
		signalWaitingThread();
	}

	/**
	 * Can't allow users to throw an executionexception.
	 */
	public void setException(Throwable throwable) {
		checkState();
		// Rejected because get wraps the stored throwable, so the cause of the exception get
		// throws is never itself an ExecutionException.
		if (throwable instanceof ExecutionException) {
			throw new IllegalArgumentException(
					"The exception passed in is of type ExecutionException. This is forbiden.",
					throwable);
		}
		mThrowable = throwable;
		signalWaitingThread();
	}

	public Serializable get() throws ExecutionException {
		if (mThrowable != null) {
			throw new ExecutionException(mThrowable);
		}
		return mResult;
	}

	/**
	 * @return Whether the result was set prior to the timeout elapsing
	 */
	public boolean waitForResult(int timeout) throws InterruptedException {
		return mLatch.await(timeout, TimeUnit.MILLISECONDS);
	}

	private void checkState() {
		if (mResult != null || mThrowable != null) {
			throw new IllegalStateException(
					"Result or throwable has already been set.");
		}
	}

	private void signalWaitingThread() {
		mLatch.countDown();
	}

	private synchronized static int generateRPC() {
		return mRpcIdGenerator++;
	}

}
