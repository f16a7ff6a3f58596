/*
 * Turns calls on a dynamic proxy into RPC commands on a Netty channel. Each call maps its
 * arguments to a protobuf message through the ServiceApiRegistry and adds synchronous request
 * metadata. It registers the command with the RpcResponseListener, with an optional timeout,
 * before writing it. WriteListener feeds a cancelled or failed write back into that listener as a
 * failure reply, so the waiting caller is released either by a real reply or by the write error.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.core.ipc.lib.RpcResponseListener.RpcResponseControl;
import com.syrobex.core.ipc.lib.ServiceApiRegistry.MethodInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.UUID;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public class RpcInvocationHandler implements InvocationHandler {

   private final Channel mChannel;
   private final ServiceApiRegistry mRegistry;
   private final RpcResponseListener mListener;
   private final Protobufs mHelper;
   private final UUID mSourceApplication;
   private final ServiceAtApplication mDestination;
   private final RemoteCommandTimeoutProvider mTimeoutProvider;

   /**
    * Channel, destination and source application come from the caller through the assisted
    * factory; the rest is injected. A null argument causes a NullPointerException.
    */
   @AssistedInject
   RpcInvocationHandler(@Assisted Channel connection,
                      @Assisted ServiceAtApplication destination,
                      ServiceApiRegistry registry,
                      RpcResponseListener listener,
                      Protobufs helper,
                      @Assisted UUID sourceApplication,
                      RemoteCommandTimeoutProvider timeoutProvider) {
      mHelper = checkNotNull(helper);
      mDestination = checkNotNull(destination);
      mListener = checkNotNull(listener);
      mChannel = checkNotNull(connection);
      mRegistry = checkNotNull(registry);
      mSourceApplication = checkNotNull(sourceApplication);
      mTimeoutProvider = checkNotNull(timeoutProvider);
   }

   @Override
   public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
      // Fails before any registration, so a disconnected channel leaves no pending command in the
      // listener.
      if (!mChannel.isConnected()) {
         throw new InvocationOnClosedChannelException("Unable to issue command [" + method + "]: channel is not connected");
      }

      Message m = mRegistry.getMapper(method).toMessage(args);
      ProtobufAndMetadata p = new ProtobufAndMetadata(mHelper.newSynchronousMetadata(mDestination, m, mSourceApplication), m);

      MethodInfo methodInfo = mRegistry.getInfo(method);

      // Registration comes before the write so the listener already holds the command when a
      // reply, or a failure report from WriteListener, arrives for it. The timeout is whatever the
      // provider computes for this command and may be absent.
      RpcResponseControl responseControl = mListener.registerCommand(mChannel, p, methodInfo, mTimeoutProvider.getTimeoutMillis(p));

      ChannelFuture writeFuture = mChannel.write(p);
      // A successful write is left to reply processing; the listener acts only on cancelled or
      // failed writes.
      writeFuture.addListener(new WriteListener(mHelper, p, mListener));

      // The proxied call returns whatever the response control yields, or throws what it throws.
      return responseControl.get();
   }

   private static final class WriteListener implements ChannelFutureListener {

      private final Protobufs mProtobufs;
      private final RpcResponseListener mListener;
      private final ProtobufAndMetadata mCommand;

      private WriteListener(Protobufs protobufs, ProtobufAndMetadata command, RpcResponseListener listener) {
         mProtobufs = protobufs;
         mCommand = command;
         mListener = listener;
      }

      @Override
      public void operationComplete(ChannelFuture future) {
         if (future.isSuccess()) {
            // if the write succeeded, wait for the reply processing to sort itself out
            return;
         } else if (future.isCancelled()) {
            // A cancelled write reaches the listener as a synthetic reply: failure metadata tied
            // to the original request, a null message and a null channel context.
            CommandMetadata metadata = mProtobufs.newFailureMetadata(
                  mCommand.getMetadata().getRequest(),
                  new RequestWriteCancelledException("Write requested for the following command was cancelled:\n" + mCommand));
            mListener.messageReceived(null, new ProtobufAndMetadata(metadata, (Message) null));
            return;
         }
         // write failed
         checkNotNull(future.getCause(), "A completed future can only be successful, cancelled, or failed with a cause");

         CommandMetadata metadata = mProtobufs.newFailureMetadata(
               mCommand.getMetadata().getRequest(),
               new RequestWriteFailedException("Write requested for the following command failed:\n" + mCommand, future.getCause()));
         mListener.messageReceived(null, new ProtobufAndMetadata(metadata, (Message) null));
      }
   }
}
