/*
 * Holds the result passed to an RpcResponseListener: an outcome value that must not be null, plus
 * an optional method info, command and control object. All fields are final and the getters return
 * them as stored.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

class ListenerOutcomeImpl implements RpcResponseListener.ListenerOutcome {
	private final RpcResponseListener.OutcomeValue mOutcome;
	private final ServiceApiRegistry.MethodInfo mMethodInfo;
	private final Object mControl;
	private final ProtobufAndMetadata mCommand;

	/**
	 * For outcomes with no method, command or control attached; those three getters then return
	 * null.
	 */
	ListenerOutcomeImpl(RpcResponseListener.OutcomeValue outcome) {
		this(outcome, null, null, null);
	}

	ListenerOutcomeImpl(RpcResponseListener.OutcomeValue outcome, ServiceApiRegistry.MethodInfo methodInfo,
			ProtobufAndMetadata command, Object control) {
		mOutcome = Preconditions.checkNotNull(outcome);
		mMethodInfo = methodInfo;
		mControl = control;
		mCommand = command;
	}

	@Override
	public RpcResponseListener.OutcomeValue getOutcomeValue() {
		return mOutcome;
	}

	@Override
	public ServiceApiRegistry.MethodInfo getMethodInfo() {
		return mMethodInfo;
	}

	@Override
	public ProtobufAndMetadata getCommand() {
		return mCommand;
	}

	@Override
	public Object getControl() {
		return mControl;
	}
}
