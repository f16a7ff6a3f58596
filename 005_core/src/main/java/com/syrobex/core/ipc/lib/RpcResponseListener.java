/*
 * Contract for matching replies to commands sent over a channel. A command is registered before it
 * is sent, which yields an RpcResponseControl carrying its method info, optional timeout and
 * eventual result. Each received message is classified into a ListenerOutcome.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Optional;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.core.ipc.lib.ServiceApiRegistry.MethodInfo;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.util.Timeout;

public interface RpcResponseListener {

   ListenerOutcome messageReceived(ChannelHandlerContext context, ProtobufAndMetadata message);

   void channelClosed(ChannelHandlerContext context);

   RpcResponseControl registerCommand(Channel channel, ProtobufAndMetadata command, MethodInfo methodInfo, Optional<Long> timeout);

   // PUBLIC API------------------------------------------------------------------------------------------------------//

   public enum OutcomeValue {
      /**
       * ReplyAccepted is the only value with no shared constant below.
       */
      ReplyAccepted, ReplyDiscarded, NoMetadata, NotAReply
   }

   public interface ListenerOutcome {

      OutcomeValue getOutcomeValue();

      MethodInfo getMethodInfo();

      ProtobufAndMetadata getCommand();

      Object getControl();

      /**
       * Shared outcomes built from the value alone, one for each result other than ReplyAccepted.
       * Fields declared in an interface are implicitly public, static and final.
       */
      static ListenerOutcome REPLY_DISCARDED = new ListenerOutcomeImpl(OutcomeValue.ReplyDiscarded);

      static ListenerOutcome NO_META_DATA = new ListenerOutcomeImpl(OutcomeValue.NoMetadata);

      static ListenerOutcome NOT_A_REPLY = new ListenerOutcomeImpl(OutcomeValue.NotAReply);
   }

   public interface RpcResponseControl {

      Object get() throws Exception;

      MethodInfo getMethodInfo();

      ProtobufAndMetadata getCommand();

      Timeout getTimeout();

      boolean hasTimeout();
   }
}
