/*
 * Maps between a remote method call and its protobuf command when the method takes the whole
 * command as its single parameter. The command becomes a one-element argument array, and that lone
 * argument is cast back to the command.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.Message;

/**
 * {@link ServiceApiRegistry.RpcCommandMapper} for methods whose only argument is the command
 * message itself.
 */
public class CommandBasedMapper implements ServiceApiRegistry.RpcCommandMapper {

    private final ServiceApiRegistry.MethodInfo mMethodInfo;

    @AssistedInject
    CommandBasedMapper(@Assisted ServiceApiRegistry.MethodInfo info) {
        mMethodInfo = info;
    }

    @Override
    public ServiceApiRegistry.MethodInfo getMethodInfo() {
        return mMethodInfo;
    }

    @Override
    public Object[] toArguments(Message command) {
        return new Object[] { command };
    }

    @Override
    public Message toMessage(Object[] arguments) {
        // A null array or any length other than one is rejected, naming the method; a non-Message
        // argument fails at the cast instead.
        Preconditions.checkArgument(arguments != null && arguments.length == 1,
                "Method [%s] takes the command as its only argument", mMethodInfo.getMethod());
        return (Message) arguments[0];
    }
}
