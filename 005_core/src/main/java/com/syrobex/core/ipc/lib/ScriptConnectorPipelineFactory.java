/*
 * Builds the script connector's Netty pipeline from a protobuf encoder, a protobuf decoder and a
 * script response handler. Each is requested from its Guice provider for every new pipeline.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;
import com.google.inject.Provider;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;

public class ScriptConnectorPipelineFactory implements ChannelPipelineFactory {

   private final Provider<MappedProtobufDecoder> mDecoder;
   private final Provider<MappedProtobufEncoder> mEncoder;
   private final Provider<ScriptResponseHandler> mHandler;

   @Inject
   ScriptConnectorPipelineFactory(Provider<MappedProtobufDecoder> decoder, Provider<MappedProtobufEncoder> encoder, Provider<ScriptResponseHandler> handler) {
      mDecoder = checkNotNull(decoder);
      mEncoder = checkNotNull(encoder);
      mHandler = checkNotNull(handler);
   }

   @Override
   public ChannelPipeline getPipeline() {
      ChannelPipeline pipeline = new DefaultChannelPipeline();
      String simpleName = getClass().getSimpleName();
      // Handler names are prefixed with this class's simple name. Netty passes inbound events
      // through handlers in the order added, so the decoder runs before the script handler.
      pipeline.addLast(simpleName + ".encoder", mEncoder.get());
      pipeline.addLast(simpleName + ".decoder", mDecoder.get());
      pipeline.addLast(simpleName + ".scriptHandler", mHandler.get());

      return pipeline;
   }

}
