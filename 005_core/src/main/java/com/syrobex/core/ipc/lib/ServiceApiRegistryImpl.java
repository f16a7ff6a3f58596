/*
 * Immutable registry over maps the builder computed. It looks up method metadata by reflected
 * Method, by command message type plus the major version carried inside the message, and by a pair
 * of wire ids. It also returns each method's command mapper and the set of registered service
 * APIs. Every map is copied into an ImmutableMap at construction, so later changes to the caller's
 * maps are not seen, and null keys or values are rejected there.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.collect.ImmutableMap;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.Protobufs;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * The registry that ServiceApiRegistryBuilderImpl builds: lookups by method, by command message
 * and major version, and by wire ids.
 */
class ServiceApiRegistryImpl implements ServiceApiRegistry {

    private final Map<Class<? extends ServiceApi>, CommonStructures.ProtocolInformation> mProtocols;
    private final Map<Method, MethodInfo> mInfosByMethod;
    private final Map<Class<? extends Message>, Map<Integer, MethodInfo>> mInfosByCommand;
    private final Map<Method, RpcCommandMapper> mMappersByMethod;
    private final Map<WireIds, Message> mMessagesByWireIds;
    private final Protobufs mProtobufs;

    ServiceApiRegistryImpl(Map<Class<? extends ServiceApi>, CommonStructures.ProtocolInformation> protocols,
            Map<Method, MethodInfo> infosByMethod, Map<Class<? extends Message>, Map<Integer, MethodInfo>> infosByCommand,
            Map<Method, RpcCommandMapper> mappersByMethod, Protobufs protobufs) {
        mProtocols = ImmutableMap.copyOf(protocols);
        mInfosByMethod = ImmutableMap.copyOf(infosByMethod);
        mInfosByCommand = ImmutableMap.copyOf(infosByCommand);
        mMappersByMethod = ImmutableMap.copyOf(mappersByMethod);
        mProtobufs = protobufs;
        // Indexes each method's default command instance by its wire ids; when two methods share
        // the same ids, put keeps whichever comes later in iteration order.
        Map<WireIds, Message> messages = new java.util.HashMap<WireIds, Message>();
        for (MethodInfo info : infosByMethod.values()) {
            messages.put(info.getDefaultCommandWireIds(), info.getDefaultCommandInstance());
        }
        mMessagesByWireIds = ImmutableMap.copyOf(messages);
    }

    @Override
    public Set<Class<? extends ServiceApi>> getServiceApis() {
        return mProtocols.keySet();
    }

    @Override
    public CommonStructures.ProtocolInformation getProtocolInformation(Class<? extends ServiceApi> clazz) {
        return mProtocols.get(clazz);
    }

    @Override
    public MethodInfo getInfo(Method method) {
        return mInfosByMethod.get(method);
    }

    /** The method of a command, by its message type and the major version the command carries. */
    @Override
    public MethodInfo getInfo(Message message) {
        // A message type that was never registered gives null rather than an exception.
        Map<Integer, MethodInfo> byVersion = mInfosByCommand.get(message.getClass());
        if (byVersion == null) {
            return null;
        }
        // The major version is read from the message field that Protobufs names; a version with no
        // registered method also yields null.
        return byVersion.get((Integer) message.getField(mProtobufs.getMajorVersionField(message)));
    }

    @Override
    public RpcCommandMapper getMapper(Method method) {
        return mMappersByMethod.get(method);
    }

    @Override
    public Message getMessageInstance(int command, int group) {
        // The key takes group as the protocol wire id and command as the command wire id, so the
        // parameter order is the reverse of the WireIds constructor.
        return mMessagesByWireIds.get(new WireIds(group, command));
    }

    @Override
    public boolean hasRemoteCommand(int command, int group) {
        return mMessagesByWireIds.containsKey(new WireIds(group, command));
    }
}
