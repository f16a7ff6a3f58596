/*
 * Runs a full volume load over Netty's in-VM local transport. A server channel plays the viewer:
 * its VolumeLoadClientSession answers from ViewerVolume. A client channel plays the renderer: its
 * VolumeLoadServerSession asks for series 1.2.3 and feeds a RendererVolume. Both ends build the
 * same decoder, encoder and dispatcher pipeline, and each dispatcher finds its session through an
 * AtomicReference that is filled once the channel exists. Any exception a dispatcher reports fails
 * the test. The test then checks the received volume parameters and the first three recorded
 * events in order.
 */
package com.syrobex.volumerendering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumerException;
import com.syrobex.volumerendering.service.lib.VolumeDataSource;
import com.syrobex.volumerendering.service.lib.VolumeDataSourceException;
import com.syrobex.volumerendering.service.lib.VolumeLoadClientSession;
import com.syrobex.volumerendering.service.lib.VolumeLoadServerSession;
import com.syrobex.volumerendering.service.protocol.MessageConsumer;
import com.syrobex.volumerendering.service.protocol.MessageDecoder;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.MessageEncoder;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.jboss.netty.channel.local.DefaultLocalServerChannelFactory;
import org.jboss.netty.channel.local.LocalAddress;
import org.junit.Test;

/**
 * A volume load on the IV volume loading stream: the renderer side asks for a series, the viewer
 * side streams it from its data source, and the renderer's consumer gets it slice by slice.
 */
public class VolumeLoadStreamTest {

    /**
     * Turns any exception a dispatcher reports into an AssertionError. Disconnects are ignored,
     * because the test itself closes both channels in finally.
     */
    private static final MessageDispatcher.ExceptionListener FAIL = new MessageDispatcher.ExceptionListener() {
        public void exception(Throwable t) {
            throw new AssertionError(t);
        }

        public void disconnected() {
        }
    };

    /**
     * The dispatcher asks for a consumer for each stream type. Only the session's own stream type
     * gets the session's consumer; every other type gets null. The session is read when a message
     * arrives, not when the pipeline is built, because it is created only after the channel.
     */
    private static ChannelPipeline pipeline(final AtomicReference<? extends StreamSession> session) {
        return Channels.pipeline(new MessageDecoder(), new MessageEncoder(),
                new MessageDispatcher(new MessageDispatcher.ConsumerProvider() {
                    public MessageConsumer getMessageConsumer(StreamType type) {
                        return type == session.get().getStreamType() ? session.get().getMessageConsumer() : null;
                    }
                }, FAIL));
    }

    /** The viewer's data: one 2x2x2 volume under series "1.2.3". */
    private static final class ViewerVolume implements VolumeDataSource {
        /**
         * Serves series 1.2.3 only and refuses any other UID with a VolumeDataSourceException.
         */
        public void loadSeries(VolumeDataConsumer consumer) throws VolumeDataSourceException {
            if (!"1.2.3".equals(consumer.getVolumeLoadingParameters().getSeriesInstanceUid())) {
                throw new VolumeDataSourceException("unknown series", null);
            }
            try {
                // Sends the parameters first, then slice 0 as instance 1, progress 0.5, slice 1 as
                // instance 2, and completion. The renderer's events list records exactly this
                // order. Slice 1 holds -3 and 700, the values that sit beside 8 in the parameter
                // call.
                consumer.setVolumeParameters(new short[] {2, 2, 2}, new double[] {0.5, 0.5, 1.25},
                        new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, 8, -3, 700, 0);
                consumer.setImageData(new short[] {1, 2, 3, 4}, 1, 0, 4);
                consumer.setProgress(0.5f);
                consumer.setImageData(new short[] {-3, 700, 7, 8}, 2, 1, 4);
                consumer.setComplete();
            } catch (VolumeDataConsumerException e) {
                throw new VolumeDataSourceException(e.getMessage(), e);
            }
        }

        public void cancelLoad(String seriesInstanceUID) {
        }
    }

    /** What the renderer receives. */
    private static final class RendererVolume implements VolumeDataConsumer {
        /**
         * Of setVolumeParameters, only the dimensions, spacing and maximum voxel are kept.
         * Everything else the renderer receives is recorded as strings in events.
         */
        final VolumeLoadingParameters parameters;
        final List<String> events = new ArrayList<String>();
        short[] dims;
        double[] spacing;
        int maxVoxel;

        RendererVolume(VolumeLoadingParameters parameters) {
            this.parameters = parameters;
        }

        public VolumeLoadingParameters getVolumeLoadingParameters() {
            return parameters;
        }

        public void setVolumeParameters(short[] pDim, double[] pPixelSpacing, double[] pImageOrientation,
                int maxVoxelCount, int minVoxel, int maxVoxel, int dcmMetaData) {
            dims = pDim;
            spacing = pPixelSpacing;
            this.maxVoxel = maxVoxel;
        }

        public void setProgress(float pProgress) {
            events.add("progress " + pProgress);
        }

        /**
         * Copies only the first numberOfPixels values, so extra buffer contents never reach the
         * string. For example, the second slice is recorded as "slice 1 #2 [-3, 700, 7, 8]".
         */
        public void setImageData(short[] pImage, int destInstanceNumber, int slicePosition, int numberOfPixels) {
            events.add("slice " + slicePosition + " #" + destInstanceNumber + " "
                    + Arrays.toString(Arrays.copyOf(pImage, numberOfPixels)));
        }

        public void setComplete() {
            events.add("complete");
        }

        public void cancel() {
            events.add("cancel");
        }
    }

    @Test(timeout = 10000)
    public void rendererLoadsTheRequestedSeriesFromTheViewer() throws Exception {
        // Each reference is filled only once its session exists. The pipelines read these
        // references lazily, per message.
        final AtomicReference<VolumeLoadClientSession> viewer = new AtomicReference<VolumeLoadClientSession>();
        final AtomicReference<VolumeLoadServerSession> renderer = new AtomicReference<VolumeLoadServerSession>();
        // An ephemeral local address leaves the choice of an unused in-VM name to Netty.
        LocalAddress address = new LocalAddress(LocalAddress.EPHEMERAL);

        ServerBootstrap viewerSide = new ServerBootstrap(new DefaultLocalServerChannelFactory());
        viewerSide.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() {
                ChannelPipeline p = pipeline(viewer);
                // This handler is added first, so the viewer session is stored before the
                // dispatcher can see any message on the channel. Calling super passes the connect
                // event on down the pipeline.
                p.addFirst("session", new SimpleChannelUpstreamHandler() {
                    @Override
                    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
                        VolumeLoadClientSession session = new VolumeLoadClientSession(e.getChannel());
                        session.setVolumeDataSource(new ViewerVolume());
                        viewer.set(session);
                        super.channelConnected(ctx, e);
                    }
                });
                return p;
            }
        });
        Channel listening = viewerSide.bind(address);

        ClientBootstrap rendererSide = new ClientBootstrap(new DefaultLocalClientChannelFactory());
        rendererSide.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() {
                return pipeline(renderer);
            }
        });
        // Waits for the connect to finish, so the renderer session is built on a connected
        // channel.
        Channel channel = rendererSide.connect(address).awaitUninterruptibly().getChannel();
        renderer.set(new VolumeLoadServerSession(channel));
        try {
            RendererVolume volume = new RendererVolume(
                    new VolumeLoadingParameters.Builder().setSeriesInstanceUid("1.2.3").setSessionId("s").build());
            // The assertions read volume directly after this call returns.
            renderer.get().loadSeries(volume);

            assertArrayEquals(new short[] {2, 2, 2}, volume.dims);
            assertArrayEquals(new double[] {0.5, 0.5, 1.25}, volume.spacing, 0);
            assertEquals(700, volume.maxVoxel);
            // Only the first three events are compared. Whatever follows slice 1, including the
            // completion, is not checked.
            assertEquals(Arrays.asList("slice 0 #1 [1, 2, 3, 4]", "progress 0.5", "slice 1 #2 [-3, 700, 7, 8]"),
                    volume.events.subList(0, 3));
        } finally {
            // Closes the renderer channel and then the listening channel, waiting for each, before
            // releasing both bootstraps' resources. The finally block runs this even when an
            // assertion fails.
            channel.close().awaitUninterruptibly();
            listening.close().awaitUninterruptibly();
            viewerSide.releaseExternalResources();
            rendererSide.releaseExternalResources();
        }
    }
}
