/*
 * Wires a real client and server through two Guice injectors and makes one call over TCP on
 * 127.0.0.1. The server injector serves ErrorReportProtocol1 through ErrorReport and exposes an
 * IpcAcceptor. The client injector provides an IpcConnector, a registry holding the same API and a
 * factory for invocation handlers, from which a JDK dynamic proxy is built over the connected
 * channel. The server implementation puts each message into a static queue, which the test reads
 * after the proxy call returns. Both channels are closed in a finally block, so the port is freed
 * even when the assertion fails.
 */
package com.syrobex.core.ipc.lib;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.PrivateBinder;
import com.google.inject.Provider;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.protobuf.DescriptorProtos.FileDescriptorSet;
import com.google.protobuf.Descriptors.DescriptorValidationException;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.CommonUtilitiesModule;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.Protocol;
import com.syrobex.common.utilities.lib.ProtocolName;
import com.syrobex.common.utilities.lib.RemoteCommandMap;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder.AtlasFds;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder.DefaultResources;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.core.eventrecording.lib.BaseEventRecorderModule;
import com.syrobex.core.eventrecording.lib.EventRecordingToolsModule;
import com.syrobex.core.utilities.lib.CoreUtilitiesModule;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.Timer;
import org.junit.Test;

/**
 * A caller of the IPC layer: a service API served over TCP on this machine, and called through the
 * client proxy, which returns once the server has answered.
 */
public class RpcLoopbackTest {

    /**
     * report is sent as a ServiceError command whose base_error field carries the argument.
     */
    @Protocol(ProtocolName.DirectoryProtocol)
    public interface ErrorReportProtocol1 extends ServiceApi {
        int MINOR_VERSION = 0;

        @Request(CommonStructures.ServiceError.class)
        void report(@Field("base_error") CommonStructures.BaseError error) throws IpcException;
    }

    /**
     * Static because the server builds ErrorReport through its own injector, so the test has no
     * reference to that instance and reads the results here.
     */
    static final LinkedBlockingQueue<String> REPORTED = new LinkedBlockingQueue<String>();

    static class ErrorReport implements ErrorReportProtocol1 {
        /**
         * Built by assisted injection, which supplies the ServiceInvocationContext; the context is
         * not kept.
         */
        @Inject
        ErrorReport(@Assisted ServiceInvocationContext context) {
        }

        @Override
        public void report(CommonStructures.BaseError error) {
            REPORTED.add(error.getMessage());
        }
    }

    /** What the caller binds on both sides: the base modules, the IPC module and its command map. */
    private static Injector newInjector(Module side) {
        // The side module is the only part that differs between server and client; the anonymous
        // module adds a command map, a main channel group and an execution handler as singletons,
        // one of each per injector.
        return Guice.createInjector(EventRecordingToolsModule.asPrivateModule(), new BaseEventRecorderModule(),
                new CommonUtilitiesModule(), CoreUtilitiesModule.asPrivateModule(), new BaseIpcModule(), side,
                new AbstractModule() {
                    @Override
                    protected void configure() {
                    }

                    @Provides
                    @Singleton
                    @DefaultResources
                    RemoteCommandMap getCommandMap(@AtlasFds FileDescriptorSet fds, Protobufs protobufs)
                            throws DescriptorValidationException {
                        // Both injectors use this provider, so client and server build their
                        // command maps from the same descriptor set.
                        return new RemoteCommandMap.RemoteCommandMapFactory().newCommandMap(protobufs.loadFileDescriptors(fds));
                    }

                    @Provides
                    @Singleton
                    @MainChannelGroup
                    ChannelGroup getMainGroup() {
                        return new DefaultChannelGroup();
                    }

                    @Provides
                    @Singleton
                    ExecutionHandler getExecutionHandler() {
                        // Two core threads; 0 for both the per-channel and the total memory size
                        // turns those limits off, and events for one channel still run in order.
                        return new ExecutionHandler(new OrderedMemoryAwareThreadPoolExecutor(2, 0, 0));
                    }
                });
    }

    /**
     * The timeout turns a hang in binding, connecting or the call into a failure instead of a
     * stuck build.
     */
    @Test(timeout = 60000)
    public void aServiceCallGoesOverLoopbackAndReturnsWithItsReply() throws Exception {
        // the acceptor's pipeline calls the command handler that the server module keeps to itself,
        // so it is bound in that module, which hands the acceptor out
        Injector server = newInjector(new RpcServerModuleBuilderImpl()
                .servicingAssisted(ErrorReportProtocol1.class, ErrorReport.class).annotatedWith(Server.class)
                .implementedBy(new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(IpcAcceptor.class).to(IpcAcceptorImpl.class);
                        ((PrivateBinder) binder()).expose(IpcAcceptor.class);
                        bind(ChannelPipelineFactory.class).to(SimpleAcceptorPipelineFactory.class);
                        bind(ChannelFactory.class).toInstance(new NioServerSocketChannelFactory(
                                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
                        // The acceptor options ask for reuseAddress, which lets the bind succeed
                        // on the port the probe socket below has just closed.
                        bind(new TypeLiteral<Map<String, Object>>() {}).annotatedWith(IpcAcceptor.AcceptorOptions.class)
                                .toInstance(ImmutableMap.<String, Object>of("reuseAddress", true));
                        // A plain SimpleChannelHandler passes every event on unchanged, and the
                        // binding group is a separate group from the main channel group.
                        bind(ChannelHandler.class).annotatedWith(IpcAcceptor.BindingHandler.class)
                                .toInstance(new SimpleChannelHandler());
                        bind(ChannelGroup.class).annotatedWith(IpcAcceptor.BindingChannelGroup.class)
                                .toInstance(new DefaultChannelGroup());
                        // The list of extra upstream handler providers for accepted pipelines is
                        // empty.
                        bind(new TypeLiteral<List<Provider<ChannelUpstreamHandler>>>() {})
                                .toInstance(ImmutableList.<Provider<ChannelUpstreamHandler>>of());
                    }
                }).build());
        Injector client = newInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(IpcConnector.class).to(IpcConnectorImpl.class);
                bind(ChannelPipelineFactory.class).to(SimpleConnectorPipelineFactory.class);
                bind(ChannelFactory.class).toInstance(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                        Executors.newCachedThreadPool()));
                // The option map asks for tcpNoDelay, which turns off Nagle's algorithm so that a
                // small request frame is sent at once.
                bind(new TypeLiteral<Map<String, Object>>() {}).toInstance(ImmutableMap.<String, Object>of("tcpNoDelay", true));
                bind(new TypeLiteral<Multimap<Enum<?>, Provider<ChannelUpstreamHandler>>>() {})
                        .toInstance(ImmutableMultimap.<Enum<?>, Provider<ChannelUpstreamHandler>>of());
                // The generated factory creates RpcInvocationHandler instances from the channel,
                // destination and UUID passed to newInvocationHandler below.
                install(new FactoryModuleBuilder().implement(java.lang.reflect.InvocationHandler.class, RpcInvocationHandler.class)
                        .build(RpcInvocationHandlerFactory.class));
            }

            @Provides
            IdleStateHandler getIdleStateHandler(Timer timer) {
                // All three idle times are 0, which in Netty's IdleStateHandler turns idle
                // detection off.
                return new IdleStateHandler(timer, 0, 0, 0);
            }

            @Provides
            ServiceApiRegistry getRegistry(ServiceApiRegistryBuilder builder) {
                // The client registry holds only ErrorReportProtocol1, the interface the proxy
                // below implements.
                return builder.add(ErrorReportProtocol1.class).build();
            }
        });

        int port;
        // A ServerSocket on port 0 gets a free port from the OS; it is closed again before the
        // acceptor binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Min and max port are equal, so the acceptor has that one port to bind.
        Channel bound = server.getInstance(IpcAcceptor.class).bind(
                CommonStructures.PortConfiguration.newBuilder().setMinPort(port).setMaxPort(port).build());
        // awaitUninterruptibly blocks until the connect attempt completes, so the proxy is built
        // only after the connect has finished.
        Channel connection = client.getInstance(IpcConnector.class).connect(new InetSocketAddress("127.0.0.1", port))
                .awaitUninterruptibly().getChannel();
        try {
            // The proxy sends each call on ErrorReportProtocol1 to the invocation handler, which
            // is tied to this connection and addressed to the "errors" service at a random
            // application UUID.
            ErrorReportProtocol1 api = (ErrorReportProtocol1) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { ErrorReportProtocol1.class }, client.getInstance(RpcInvocationHandlerFactory.class)
                            .newInvocationHandler(connection, new ServiceAtApplication("errors", UUID.randomUUID()),
                                    UUID.randomUUID()));
            // report returns only after the server has answered, so the message is already queued,
            // and poll, which does not wait, finds it.
            api.report(CommonStructures.BaseError.newBuilder().setMessage("disk full").build());
            assertEquals("disk full", REPORTED.poll());
        } finally {
            // The client connection is closed first, then the server channel, and each close is
            // awaited before the test ends.
            connection.close().awaitUninterruptibly();
            bound.close().awaitUninterruptibly();
        }
    }
}
