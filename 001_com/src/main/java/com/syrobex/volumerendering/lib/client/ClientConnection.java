/*
 * Opens a Netty 3 client connection to the volume rendering service and blocks until the service
 * returns a connection id. The constructor builds and configures the bootstrap. connect() installs
 * a pipeline factory, hands the socket work to a VrsProxyClient made by the factory, then waits on
 * mConnectionId. The anonymous ConnectionListener is how the pipeline reports back:
 * connectionEstablished fills mSessions, completes the future and sets the connected flag, while
 * an exception or disconnect calls close(). The mSessions map is shared between those I/O
 * callbacks, the message consumer lookup and close().
 */
package com.syrobex.volumerendering.lib.client;

import com.google.common.collect.Maps;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.service.protocol.MessageConsumer;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class ClientConnection {
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes; setSocketOptions applies it only when running on Windows.
     */
    private static final int WINDOWS_SOCKET_RECEIVE_BUFFER_SIZE = 4 * 1024 * 1024;

    /**
     * Keyed by StreamType with StreamSession values. It is concurrent because it is filled from a
     * Netty callback and read by the dispatcher's consumer lookup and by close() on other threads.
     */
    final Map mSessions = Maps.newConcurrentMap();
    final ClientBootstrap mClientBootstrap;
    private final VrsProxyClient mProxyClient;
    private final ClientConnectionFactory mClientConnectionFactory;
    AtomicBoolean mIsConnected = new AtomicBoolean(false);
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);

    /**
     * Completed with the UUID in connectionEstablished and cancelled in close(); connect() blocks
     * on it through getConnectionId().
     */
    SettableFuture mConnectionId = SettableFuture.create();

    /**
     * mClientConnectionFactory must be assigned before createVrsProxyClient is called on it. The
     * pipeline factory is not set here but on each connect().
     */
    public ClientConnection(ProxyConnectionParameters connectionParameters, ProxyConnectionListener proxyConnectionListener, ClientConnectionFactory clientConnectionFactory) {
        mClientConnectionFactory = clientConnectionFactory;
        mClientBootstrap = getClientBootstrap();
        setSocketOptions();
        mProxyClient = mClientConnectionFactory.createVrsProxyClient(connectionParameters, proxyConnectionListener);
    }

    /**
     * Blocks until connectionEstablished sets the id. If close() has already cancelled the future,
     * get() throws the unchecked CancellationException.
     */
    public UUID getConnectionId() throws InterruptedException, ExecutionException {
        return (UUID)mConnectionId.get();
    }

    /**
     * The pipeline factory must be on the bootstrap before mProxyClient.connect opens the channel,
     * because the handshake handler it supplies reports the id that is awaited below.
     */
    public UUID connect() throws IOException {
        initPipelineFactory();
        boolean connectionSet = false;
        try {
            mProxyClient.connect(mClientBootstrap);
            UUID connectionId = getConnectionId();
            connectionSet = true;
            return connectionId;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (ExecutionException e) {
            throw new IOException(e);
        } finally {
            // On every path that did not get an id, including an interruption or an unchecked
            // exception from get(), the connection is torn down. Errors from close() are dropped
            // so the original exception is the one that propagates.
            if (!connectionSet) {
                try {
                    close();
                } catch(Exception e) {
                    // Ignore it.
                }
            }
        }
    }

    /**
     * Returns null until connectionEstablished has filled the map. close() destroys the sessions
     * but leaves them in the map.
     */
    public StreamSession getStreamSession(StreamType streamType) {
        return (StreamSession)mSessions.get(streamType);
    }

    /**
     * May run more than once and from several threads; the future is cancelled every time, but the
     * teardown below runs only for the first caller.
     */
    public void close() {
        // cancel(true) wakes any thread blocked in connect(). Once the id has been set, cancel has
        // no effect on the stored value.
        mConnectionId.cancel(true);
        // Sessions, proxy client and bootstrap are torn down once, whether or not
        // connectionEstablished has run.
        mIsConnected.set(false);
        if (!mIsClosed.compareAndSet(false, true)) {
            return;
        }
        closeSessions();
        mProxyClient.close();
        releaseExternalResources();
    }

    public boolean isConnected() {
        return mIsConnected.get();
    }

    private void closeSessions() {
        // The whole loop sits in one try, and any Throwable is logged rather than thrown, so
        // close() still goes on to the proxy client and bootstrap teardown.
        try {
            mSessions.values();
            for (StreamSession s : (Collection<StreamSession>)mSessions.values()) {
                s.destroy();
            }
        } catch (Throwable t) {
            DebugManager.getDefault().printException("ClientConnetion.closeSessions() exception:", t);
        }
    }

    /**
     * Called from connectionEstablished before the id future is set, so connect() returns only
     * after the sessions exist. Each session is put into the map before init(), so the consumer
     * lookup can find it. If two sessions share a stream type, the later one replaces the earlier
     * one in the map.
     */
    final void initClientSessions(Channel channel, UUID connectionId) {
        for (StreamSession s : (List<StreamSession>)mClientConnectionFactory.createSessions(channel, connectionId)) {
            mSessions.put(s.getStreamType(), s);
            s.init();
        }
    }

    private void initPipelineFactory() {
        // A new listener is created on each call. Every listener closes this same connection.
        VolumeRenderingClientPipelineFactory pipelineFactory = new VolumeRenderingClientPipelineFactory(mProxyClient, getConnectionListener());
        mClientBootstrap.setPipelineFactory(pipelineFactory);
    }

    private ClientBootstrap getClientBootstrap() {
        // Two cached thread pools are passed to the channel factory: the first for boss threads
        // and the second for worker threads. Both are shut down by releaseExternalResources().
        ClientBootstrap clientBootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        return clientBootstrap;
    }

    private void setSocketOptions() {
        mClientBootstrap.setOption("tcpNoDelay", true);
        mClientBootstrap.setOption("reuseAddress", true);
        if (PlatformUtilities.isWindows()) {
            mClientBootstrap.setOption("receiveBufferSize", Integer.valueOf(WINDOWS_SOCKET_RECEIVE_BUFFER_SIZE));
        }
    }

    private void releaseExternalResources() {
        // close() can be reached from the listener callbacks, which run on Netty I/O threads.
        // Handing the release to another thread keeps an I/O thread from waiting on the executor
        // it belongs to.
        CallableUtilities.getDefaultThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                mClientBootstrap.releaseExternalResources();
            }
        });
    }

    private ConnectionListener getConnectionListener() {
        return new ConnectionListener() {
            public MessageDispatcher.ConsumerProvider getMessageConsumerProvider() {
                return new MessageDispatcher.ConsumerProvider() {
                // Returns null for any stream type that has no session yet.
                public MessageConsumer getMessageConsumer(StreamType streamType) {
                    StreamSession session = (StreamSession)mSessions.get(streamType);
                    return session != null ? session.getMessageConsumer() : null;
                }
            };
        }
        
            @Override
            public void exception(Throwable t) {
                close();
            }

            @Override
            public void disconnected() {
                close();
            }

            @Override
            public void connectionEstablished(Channel channel, UUID connectionId) {
                initClientSessions(channel, connectionId);
                mConnectionId.set(connectionId);
                mIsConnected.set(true);
            }
        };
    }

    /**
     * createSessions must return StreamSession elements, because initClientSessions casts each
     * one. The proxy client is created once, in the ClientConnection constructor.
     */
    public interface ClientConnectionFactory {

        public abstract List createSessions(Channel channel, UUID connectionId);

        public abstract VrsProxyClient createVrsProxyClient(ProxyConnectionParameters connectionParameters, ProxyConnectionListener proxyConnectionListener);

    }
}
