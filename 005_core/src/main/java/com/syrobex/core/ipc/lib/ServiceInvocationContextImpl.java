/*
 * Immutable holder of the channel context, request info and command message for one remote
 * invocation, built through assisted injection.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;

import org.jboss.netty.channel.ChannelHandlerContext;

class ServiceInvocationContextImpl implements ServiceInvocationContext {

	private final ChannelHandlerContext mContext;
	private final CommonStructures.RequestInfo mRequestInfo;
	private final Message mCommand;

	@AssistedInject
	ServiceInvocationContextImpl(@Assisted
	final ChannelHandlerContext context, @Assisted
	final CommonStructures.RequestInfo requestInfo, @Assisted
	final Message command) {
		mContext = Preconditions.checkNotNull(context);
		mRequestInfo = Preconditions.checkNotNull(requestInfo);
		mCommand = Preconditions.checkNotNull(command);
	}

	/**
	 * This no-argument constructor leaves all three fields null, so every getter returns null on
	 * an instance built this way.
	 */
	@AssistedInject
	ServiceInvocationContextImpl() {
		mContext = null;
		mRequestInfo = null;
		mCommand = null;
	}

	@Override
	public CommonStructures.RequestInfo getRequestInfo() {
		return mRequestInfo;
	}

	@Override
	public ChannelHandlerContext getChannelHandlerContext() {
		return mContext;
	}

	/**
	 * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
	 * assigns the result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Message> T getCommand() {
		return (T) mCommand;
	}
}
