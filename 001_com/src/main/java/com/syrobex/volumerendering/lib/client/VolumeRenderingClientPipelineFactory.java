/*
 * Builds the Netty client pipeline for a volume rendering connection, holding one handler chosen
 * from the proxy settings. Every handler gets the same proxy connection parameters and connection
 * listener.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

class VolumeRenderingClientPipelineFactory implements ChannelPipelineFactory {

    private final ConnectionListener mConnectionListener;
    private final ProxyInfoProvider mProxyInfoProvider;

    public VolumeRenderingClientPipelineFactory(
            ProxyInfoProvider proxyInfoProvider, ConnectionListener connectionListener) {

        mConnectionListener = connectionListener;
        mProxyInfoProvider = proxyInfoProvider;
    }

    /**
     * Netty calls this for each new channel, so each channel gets a new handler instance. The
     * proxy provider is asked again each time, so changed proxy settings apply to later
     * connections.
     */
    public ChannelPipeline getPipeline() throws Exception {
        // Create a default pipeline implementation.
        ChannelPipeline pipeline = Channels.pipeline();

        // Fetched before the branch and passed to whichever handler is chosen, including the
        // direct connection handler.
        ProxyConnectionParameters proxyConnectionParameters = mProxyInfoProvider.getProxyConnectionParameters();
        if (mProxyInfoProvider.useProxy()) {
            // Any proxy type other than HTTP_PROXY goes to the wavelet proxy handler.
            if (mProxyInfoProvider.getProxyType() == ProxyType.HTTP_PROXY) {
                pipeline.addLast("httpProxyConnectionHandler", new HttpProxyConnectionHandler(proxyConnectionParameters,
                        mConnectionListener));
            } else {
                pipeline.addLast("waveletProxyConnectionHandler", new WaveletProxyConnectionHandler(proxyConnectionParameters,
                        mConnectionListener));
            }
        } else {
            pipeline.addLast("connectionRequestHandler", new ConnectionRequestHandler(proxyConnectionParameters,
                    mConnectionListener));
        }

        return pipeline;
    }

    public interface ProxyInfoProvider {

        public boolean useProxy();

        public ProxyType getProxyType();

        public ProxyConnectionParameters getProxyConnectionParameters();

    }
}
