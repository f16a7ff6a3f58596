/*
 * Builds a ServiceApiRegistry for one API, with a mapper factory that hands out argument-based and
 * command-based mappers, and checks the round trip from a method call to a protobuf command and
 * back. The registry is asked for info and mapper by Method, and for info by Message. The lookup
 * by message depends on the command's major version.
 */
package com.syrobex.core.ipc.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.Protocol;
import com.syrobex.common.utilities.lib.ProtocolName;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * A service API's methods map to versioned commands: arguments go into the command's fields with
 * the protocol's version, and a command finds its method only under the same major version.
 */
public class ServiceApiRegistryTest {

    @Protocol(ProtocolName.DirectoryProtocol)
    public interface ErrorReportProtocol1 extends ServiceApi {
        /**
         * Shows up as the built command's minor version.
         */
        int MINOR_VERSION = 2;

        @Request(CommonStructures.ServiceError.class)
        void report(@Field("base_error") CommonStructures.BaseError error) throws IpcException;
    }

    @Test
    public void methodArgumentsMapToAVersionedCommand() throws Exception {
        final Protobufs protobufs = new Protobufs();
        // Both mapper kinds come from the same factory, and only the argument-based mapper is
        // given the shared Protobufs instance.
        RpcCommandMapperFactory mappers = new RpcCommandMapperFactory() {
            @Override
            public ServiceApiRegistry.RpcCommandMapper newCommandArgumentMapper(ServiceApiRegistry.MethodInfo info) {
                return new ArgumentBasedMapper(info, protobufs);
            }

            @Override
            public ServiceApiRegistry.RpcCommandMapper newFullCommandMapper(ServiceApiRegistry.MethodInfo info) {
                return new CommandBasedMapper(info);
            }
        };
        ServiceApiRegistry registry = new ServiceApiRegistryBuilderImpl(protobufs, mappers,
                new ServiceApiHelperImpl(protobufs)).add(ErrorReportProtocol1.class).build();
        Method report = ErrorReportProtocol1.class.getMethod("report", CommonStructures.BaseError.class);

        ServiceApiRegistry.MethodInfo info = registry.getInfo(report);
        assertEquals("DirectoryProtocol", info.getProtocolInformation().getProtocolName());
        assertEquals(new WireIds(1, 5), info.getDefaultCommandWireIds());

        CommonStructures.BaseError error = CommonStructures.BaseError.newBuilder().setMessage("disk full").build();
        // toMessage takes the arguments in parameter order; the single BaseError goes into the
        // command's base_error field.
        Message command = registry.getMapper(report).toMessage(new Object[] { error });
        CommonStructures.ServiceError sent = (CommonStructures.ServiceError) command;
        assertEquals(1, sent.getMajorVersion());
        assertEquals(2, sent.getMinorVersion());
        // Looking up the built command returns the same MethodInfo object, not merely an equal
        // one.
        assertSame(info, registry.getInfo(command));
        // toArguments reverses toMessage, giving back an array whose first element equals the
        // original error.
        assertEquals(error, registry.getMapper(report).toArguments(command)[0]);

        // Another major version of the protocol has no method here.
        assertNull(registry.getInfo(sent.toBuilder().setMajorVersion(2).build()));
    }
}
