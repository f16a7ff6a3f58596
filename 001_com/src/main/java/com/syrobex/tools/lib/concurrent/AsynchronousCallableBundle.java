/*
 * Holds an asynchronous callable together with a caller-supplied context object in final fields.
 * Both are stored exactly as passed to the constructor.
 */
package com.syrobex.tools.lib.concurrent;

public final class AsynchronousCallableBundle {

	private final AsynchronousCallable mAsynchronousCallable;
	private final Object mContext;
	
	public AsynchronousCallableBundle(AsynchronousCallable asynchronousCallable, Object context) {
		mAsynchronousCallable = asynchronousCallable;
		mContext = context;
	}

	public AsynchronousCallable getAsynchronousCallable() {
		return mAsynchronousCallable;
	}
	
	public Object getContext() {
		return mContext;
	}

}
