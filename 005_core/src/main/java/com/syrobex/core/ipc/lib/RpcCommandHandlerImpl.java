/*
 * Runs one RPC request against a local service implementation. The registry maps the command
 * message to a method and its argument mapper. A fresh ServiceApi instance is built for the
 * request from the factory registered for the method's declaring interface, and the method is
 * invoked reflectively. The result may be unwrapped from a reply future and is then packed into a
 * final success response. Failures while mapping arguments, invoking or unwrapping are logged and
 * returned as failure responses rather than thrown.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.ipc.lib.ServiceApiRegistry.RpcCommandMapper;
import com.syrobex.core.ipc.lib.ServiceInvocationContext.ServiceInvocationContextFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Handles requests by invoking the registered service API implementations.
 */
public class RpcCommandHandlerImpl implements RpcCommandHandler {
    private final EventRecorder mEventRecorder;
    private final Protobufs mProtoUtils;
    /**
     * Keyed by service interface. Every class that declares a registered method needs an entry,
     * because handleRequest uses the lookup result without a null check.
     */
    private final Map<Class<? extends ServiceApi>, ServiceApiFactory<?>> mImplementations;
    private final ServiceInvocationContextFactory mServiceInfocationContextFactory;
    private final ServiceApiRegistry mRegistry;

    @Inject
    RpcCommandHandlerImpl(Map<Class<? extends ServiceApi>, ServiceApiFactory<?>> implementations,
                          ServiceInvocationContextFactory serviceInfocationContextFactory,
                          ServiceApiRegistry registry,
                          Protobufs protobufs,
                          EventRecorderFactory factory) {
        mImplementations = checkNotNull(implementations);
        mServiceInfocationContextFactory = checkNotNull(serviceInfocationContextFactory);
        mRegistry = checkNotNull(registry);
        mProtoUtils = checkNotNull(protobufs);
        mEventRecorder = factory.newEventRecorder(getClass()); 
    }

    @Override
    public ProtobufAndMetadata handleRequest(final ChannelHandlerContext context, final RequestInfo requestInfo,
            final Message command) {
        ServiceApiRegistry.MethodInfo mi = mRegistry.getInfo(command);

        Method method = mi.getMethod();
        RpcCommandMapper mapper = mRegistry.getMapper(method);

        // The context and the service instance are created per request, so no instance is shared
        // between calls.
        ServiceInvocationContext invocationContext = mServiceInfocationContextFactory
                .newContext(context, requestInfo, command);
  
        ServiceApiFactory<?> serviceApiFactory = mImplementations.get(method.getDeclaringClass());
        ServiceApi inst = serviceApiFactory.newServiceApi(invocationContext);

        // The descriptor is used only when the result is null, to describe a response that has no
        // payload.
        Descriptor descriptor = mi.getDefaultResponseInstance().getDescriptorForType();

        Object[] arguments;
        try {
            arguments = mapper.toArguments(command);
        } catch (IpcException e) {
            mEventRecorder.error("3a58f0f5-2f15-4576-8355-abb1b5b4dfb5",
                                 e,
                                 "Unable to restore invocation parameters");
            return newFailureReply(requestInfo, e);
        }

        Object invocationResult;
        try {
            // InvocationTargetException wraps whatever the service method threw, so its cause is
            // logged and replied. Other reflection failures, such as arguments that do not match
            // the method, are reported as they are.
            invocationResult = method.invoke(inst, arguments);
        } catch (InvocationTargetException e) {
            mEventRecorder.error("64687d1b-585c-406a-a88f-4a8800e52b41", e.getCause(), "Invoked method failed");
            return newFailureReply(requestInfo, e.getCause());
        } catch (Exception e) {
            mEventRecorder.error("3278294f-c36e-4017-aebb-ccbd667207a1", e, "Method invocation failed");
            return newFailureReply(requestInfo, e);
        }

        Object result;
        try {
            result = unpackControl(mi, invocationResult);
        } catch (Exception e) {
            // the invocation result may be null when the response control is missing
            String controlType = invocationResult == null ? "null" : invocationResult.getClass().getName();
            mEventRecorder.error("da4c4f8a-b465-4463-9cdf-18404628f398", e,
                          "Retrieval from response control of type '"
                          + controlType + "' failed");
            return newFailureReply(requestInfo, e);
        }

        // A null result, from a void method or from a future yielding null, still gives a final
        // success, described by the declared response type.
        if (result == null) {
            CommandMetadata emptyResponse = mProtoUtils.newFinalSuccessMetadata(requestInfo, descriptor);
            return new ProtobufAndMetadata(emptyResponse, (Message)null);
        } else {
            Message responseMsg = getResponse(mi, result);
            CommandMetadata metadata = mProtoUtils.newFinalSuccessMetadata(requestInfo, responseMsg);
            return new ProtobufAndMetadata(metadata, responseMsg);
        }
    }

    private Message getResponse(ServiceApiRegistry.MethodInfo mi, Object invocationResult) {
        // A result whose class is the declared response message class, or a subclass of it, is
        // sent as it is. Anything else is packed into the response type and container by
        // Protobufs.packReply.
        if (mi.getDefaultResponseInstance().getClass().isAssignableFrom(invocationResult.getClass())) {
            return Message.class.cast(invocationResult);
        } else {
            return mProtoUtils.packReply(invocationResult, mi.getResponseType(), mi.getResponseContainer());
        }
    }

    /**
     * Methods without response control return their result directly, null included. With response
     * control, the result must be a non-null RpcReplyFuture, and its get() value is used. A null
     * fails checkNotNull and any other type is rejected; the caller catches both and turns them
     * into failure replies.
     */
    private Object unpackControl(ServiceApiRegistry.MethodInfo mi, Object invocationResult) throws Exception {
        if (!mi.hasResponseControl()) {
            return invocationResult;
        }
        checkNotNull(invocationResult);
        if (invocationResult instanceof RpcReplyFuture) {
            return RpcReplyFuture.class.cast(invocationResult).get();
        }
        throw new IllegalArgumentException("Response control of type '" + invocationResult.getClass().getName()
                + "' is not supported");
    }

    /**
     * Failure responses carry metadata built from the throwable and no protobuf payload.
     */
    private ProtobufAndMetadata newFailureReply(RequestInfo requestInfo, Throwable t) {
        CommandMetadata metadata = mProtoUtils.newFailureMetadata(requestInfo, t);
        return new ProtobufAndMetadata(metadata, (Message)null);
    }
}
