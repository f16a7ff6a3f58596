/*
 * Tracks outstanding RPC commands by UUID and routes each incoming reply to the control object
 * registered for that command. registerCommand picks one of three controls from the method's
 * declared response control type: a blocking single reply, a proxied RpcReplyFuture, or a proxied
 * RpcReplyQueue for streamed replies. It optionally schedules a timeout task and stores the
 * control in a map guarded by this object's lock. messageReceived finds the control from the
 * reply's request UUID and decodes raw bytes into a protobuf. It removes the control and cancels
 * its timer once the stream state is done or stopped, and then hands the reply over. Timeouts and
 * channel closure build failure replies and feed them back through messageReceived, so waiting
 * callers get them the same way as server replies. Error replies are rebuilt by reflection into
 * the exception class named on the wire, but only when the invoked method declares a matching
 * exception.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.SettableFuture;
import com.google.inject.Inject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Message.Builder;
import com.syrobex.common.utilities.lib.CommonStructures.BaseError;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.ErrorProperties;
import com.syrobex.common.utilities.lib.CommonStructures.ErrorTraceElement;
import com.syrobex.common.utilities.lib.CommonStructures.NonRegisteredMessage;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.CommonStructures.ResponseInfo;
import com.syrobex.common.utilities.lib.CommonStructures.ServiceError;
import com.syrobex.common.utilities.lib.CommonStructures.SimpleResponse;
import com.syrobex.common.utilities.lib.CommonStructures.StreamState;
import com.syrobex.common.utilities.lib.ExceptionProperties;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.RemoteCommandMap;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder.DefaultResources;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.ipc.lib.RpcReplyFuture.RpcReplyListener;
import com.syrobex.core.ipc.lib.ServiceApiRegistry.MethodInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;

/**
 * Thread safety in this class: control objects are registered by caller threads
 * through {@link #registerCommand(Channel, ProtobufAndMetadata, ServiceApiRegistry.MethodInfo, Optional)}
 * and looked up by the Netty thread when replies arrive. Hence the synchronized
 * blocks around every access to the map {@link RpcResponseListenerImpl#mResponseControls}.
 */
class RpcResponseListenerImpl implements RpcResponseListener {

  /**
   * Base class for an {@link RpcResponseControl} implementation implementing
   * the behavior of the {@link #getTimeout()},
   * {@link #hasTimeout()}, {@link #getMethodInfo()} and
   * {@link #getCommand()} methods.
   */
  private static abstract class BaseResponseControl implements RpcResponseControl {
    
    /**
     * Supplies the declared response type, declared exceptions and response control type that
     * unpacking and proxy dispatch depend on.
     */
    private final MethodInfo mMethodInfo;
    private final ProtobufAndMetadata mCommand;
    protected final Protobufs mProtobufs;
    /**
     * The channel the command was sent on. channelClosed matches controls against it, and the
     * queue control writes pause and stop requests to it.
     */
    protected final Channel mChannel;
    private final EventRecorder mLocalEventRecorder;
    /**
     * Absent when the caller gave no timeout. The listener cancels a present timeout when the
     * command's stream ends.
     */
    protected final Optional<Timeout> mCommandTimeout;
    
    /**
     * Every argument except the event recorder must be non-null, or a NullPointerException is
     * thrown here.
     */
    private BaseResponseControl(ProtobufAndMetadata command, MethodInfo methodInfo, Channel channel,
        Protobufs protobufs, EventRecorder eventRecorder, Optional<Timeout> commandTimeout) {
      mLocalEventRecorder = eventRecorder;
      mCommand = checkNotNull(command);
      mMethodInfo = checkNotNull(methodInfo);
      mProtobufs = checkNotNull(protobufs);
      mChannel = checkNotNull(channel);
      mCommandTimeout = checkNotNull(commandTimeout);
    }

    /**
     * Indicates whether a timeout is present for this command.
     */
    @Override
    public boolean hasTimeout() {
      return mCommandTimeout.isPresent();
    }
    
    /**
     * Returns this command's timeout.
     *
     * @throws IllegalStateException if {@link #hasTimeout()} returns {@code false}.
     */
    @Override
    public Timeout getTimeout() {
      return mCommandTimeout.get();
    }

    /**
     * Called by messageReceived once per routed reply, outside the listener's lock, on whichever
     * thread delivered the reply: Netty, the timer, or channelClosed.
     */
    protected abstract void notifyReplyReceived(ChannelHandlerContext context, ProtobufAndMetadata reply);
    /**
     * Used by newOutcome only for methods that declare a response control.
     */
    protected abstract Object getReplyControlInstance();
    
    /**
     * @param reply the received reply object.
     * @return the reply to return to callers.
     * @throws Exception if the response contains an error.
     */
    protected final Object unpackReply(ProtobufAndMetadata reply)
        throws Exception {
      
      // An error reply always ends in an exception. Either the rebuilt remote exception is thrown
      // here, or one of the IPC exceptions raised while rebuilding it is thrown instead.
      if (reply.getMetadata().getResponse().hasError()) {
        throw buildDeclaredException(mCommand, reply.getMetadata().getResponse().getError());
      } 
      
      Class<?> declaredResponse = mMethodInfo.getResponseType();
      // For void methods the payload is ignored and callers receive null.
      if (void.class.equals(declaredResponse) || Void.class.equals(declaredResponse)) {
        return null;
      } else {
        Message response = reply.getProtobuf();
        
        // A payload that already has the declared class is returned as is. Otherwise it must be a
        // SimpleResponse wrapper, and Protobufs extracts the declared value from it; any other
        // payload type fails the cast with a ClassCastException.
        if (declaredResponse.equals(response.getClass())) {
          return response;
        } else {
          return mProtobufs.unpackReply((SimpleResponse) response, declaredResponse);
        }
      }
    }

    /**
     * Runs four steps in order: load the named class, reject runtime exceptions, require a
     * declared supertype, then instantiate. Each step that fails throws its own IPC exception
     * carrying the remote stack trace, so the caller never gets a half-built exception.
     */
    private Exception buildDeclaredException(ProtobufAndMetadata command, ServiceError error)
        throws IpcClassNotFoundException, IpcRuntimeException,
        DeserializationErrorException, UnknownIpcErrorClassException {
      
      BaseError baseError = error.getBaseError();
      Class<? extends Exception> exceptionClass = loadExceptionClass(baseError);
      assertNotRuntimeException(baseError, exceptionClass);
      Class<? extends Exception> exceptionType = selectExceptionType(exceptionClass, baseError);
      return newException(exceptionType, error.getBaseError(), command);
    }

    private void assertNotRuntimeException(BaseError error, Class<?> exceptionClass)
        throws IpcRuntimeException {
      // Runtime exceptions from the wire are rejected even if one happens to be assignable to a
      // declared exception. The remote message is copied into an IpcRuntimeException together with
      // the remote trace.
      if (RuntimeException.class.isAssignableFrom(exceptionClass)) {
        IpcRuntimeException x = new IpcRuntimeException("Service serialized a runtime " + 
          "exception of type '" + error.getClassName() + "' instead of any of " + 
          mMethodInfo.getDeclaredExceptions().keySet() + ". The error " + 
            "message and stack trace follow:\n" + error.getMessage());
        x.setStackTrace(newStackTraceElement(error));
        throw x;
      }
    }

    @SuppressWarnings("unchecked") // The class name comes from the wire, so its type cannot be checked.
    private <T extends Throwable> Class<? extends T> loadExceptionClass(BaseError error)
        throws IpcClassNotFoundException {
      try {
        // Passing false for initialize means static initializers of the named class do not run
        // while loading. The cast to the type parameter is unchecked, so callers verify the class
        // kind afterwards with isAssignableFrom.
        Class<? extends T> errorType = (Class<? extends T>) Class.forName(error.getClassName(), false,
            BaseResponseControl.class.getClassLoader());
        return errorType;
      } catch (ClassNotFoundException e) {
        IpcClassNotFoundException x = new IpcClassNotFoundException("Unable to find " 
            + "class '" + error.getClassName() + "' contained in " 
            + "the following error message:\n" + error);
        x.setStackTrace(newStackTraceElement(error));
        throw x;
      }
    }

    /**
     * Builds the properties message for an exception from its wire bytes. A different full message
     * name only produces a version-mismatch warning, and the bytes are still merged into the
     * declared type; a parse failure becomes a DeserializationErrorException.
     */
    private Message buildProperties(String exceptionClassName, Class<? extends Message> msgType, ErrorProperties props)
        throws DeserializationErrorException {
      Builder defaultMessage = mProtobufs.newBuilderForType(msgType);
      String declaredMessageName = defaultMessage.getDescriptorForType().getFullName();
      if (!declaredMessageName.equals(props.getMessageName())) {
        mLocalEventRecorder.warn("03a3eeac-1d98-4054-bc07-690c4ac52d2e",
            "Warning, the client and server are running incompatible versions."
                + " Received message of type {1}, which does not match message type"
                + " {2} for exception {3}",
                mLocalEventRecorder.newArgument(InfrastructureDomain.className, props.getMessageName()),
                mLocalEventRecorder.newArgument(InfrastructureDomain.className, declaredMessageName),
                mLocalEventRecorder.newArgument(InfrastructureDomain.className, exceptionClassName));
      }
      try {
        return defaultMessage.mergeFrom(props.getProperties()).build();
      } catch (InvalidProtocolBufferException e) {
        throw new DeserializationErrorException("Unable to deserialize message as " + declaredMessageName);
      }
    }
    
    @SuppressWarnings("unchecked")
    private Class<? extends Message> getExceptionPropertiesMessage(Class<? extends Throwable> exceptionClass) {
      if (exceptionClass == null) return null;
      
      for (Method m : exceptionClass.getDeclaredMethods()) {
        if (m.isAnnotationPresent(ExceptionProperties.class)) {
          return (Class<? extends Message>) m.getReturnType();
        }
      }
      Class<? extends Throwable> superclass = (Class<? extends Throwable>) exceptionClass.getSuperclass();
      return getExceptionPropertiesMessage(superclass);
    }
    
    private <T extends Throwable> T newException(Class<? extends T> xType, BaseError baseError,
        ProtobufAndMetadata command) throws DeserializationErrorException {
      
      // Choice of constructor: when the wire error has properties and a properties type is found,
      // a public (String, properties class) constructor is required. Otherwise a public (String)
      // constructor is used. getConstructor matches parameter types exactly and finds only public
      // constructors.
      Class<? extends Message> propertiesMessageType = getExceptionPropertiesMessage(xType);
      T x;
      if (baseError.hasProperties() && propertiesMessageType != null) {
        Message message = buildProperties(xType.getName(), propertiesMessageType, baseError.getProperties());
        try {
          @SuppressWarnings("unchecked")
          Constructor<? extends T> constructor = (Constructor<? extends T>) 
              xType.getConstructor(String.class, message.getClass());
          // The constructor gets the remote message text plus the parsed properties object, whose
          // concrete generated class must equal the constructor's second parameter type.
          x = (T) constructor.newInstance(baseError.getMessage(), message);
        } catch (Exception e) {
          DeserializationErrorException d = new DeserializationErrorException("Unable to create "
            + "exception of type '" + xType.getName() + "'. Command metadata was:\n" + 
            command.getMetadata() + "\n The original message and stack trace follow:\n" + baseError.getMessage(), e);
          d.setStackTrace(newStackTraceElement(baseError));
          throw d;
        } 
      } else {
      
        try {
          x = xType.getConstructor(String.class).newInstance(baseError.getMessage());
        } catch (Exception e) {
          DeserializationErrorException d = new DeserializationErrorException("Unable to create "
            + "exception of type '" + xType.getName() + "'. Command metadata was:\n" + 
            command.getMetadata() + "\n The original message and stack trace follow:\n" + baseError.getMessage(), e);
          d.setStackTrace(newStackTraceElement(baseError));
          throw d;
        } 
      }

      // The local frames of the rebuilt exception are replaced by the remote ones, so its stack
      // trace shows where the error arose on the server.
      x.setStackTrace(newStackTraceElement(baseError));
      // Causes are rebuilt recursively: buildCause calls newException again for each nested
      // BaseError.
      if (baseError.hasCause()) {
        initCause(x, baseError, command);
      }
      return x;
    }

    /**
     * If setting the cause fails, only a warning is logged. The exception is still returned, but
     * without the remote cause.
     */
    private <T extends Throwable> void initCause(T throwable, BaseError baseError, ProtobufAndMetadata command) {
      Throwable cause = buildCause(baseError.getCause(), command);
      try {
        throwable.initCause(cause);
      } catch (IllegalStateException exception) {
        // The cause of this exception was already set, e.g. by its constructor.
        mLocalEventRecorder.warn("cfdb6bbe-f568-484f-98a1-a3dd29593fd2",
            "Could not initialize cause {1} on exception of type {2}",
            mLocalEventRecorder.newArgument("exception cause", getStackTrace(cause)),
            mLocalEventRecorder.newArgument("exception type", throwable.getClass()));
      }
    }
    
    /**
     * Renders a throwable's stack trace into a string for logging. Closing the PrintWriter flushes
     * its buffer into the byte stream before the stream is read.
     */
    private String getStackTrace(Throwable throwable) {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintWriter out = new PrintWriter(os);
      throwable.printStackTrace(out);
      out.close(); 
      return os.toString();  
    }

    /**
     * Never throws. When the cause class is missing, is not a Throwable, or cannot be constructed,
     * the failure exception itself becomes the cause, so the outer exception still reaches the
     * caller. Unlike the top-level error, causes are not checked against the declared exceptions
     * or against RuntimeException.
     */
    private Throwable buildCause(BaseError cause, ProtobufAndMetadata command) {
      Class<? extends Throwable> exceptionClass;
      try {
        exceptionClass = loadExceptionClass(cause);
      } catch (IpcClassNotFoundException e1) {
        return e1;
      }
      // Needed because loadExceptionClass casts the loaded class without checking it, so a wire
      // name of a non-throwable class would otherwise get this far.
      if (!Throwable.class.isAssignableFrom(exceptionClass)) {
        DeserializationErrorException d = new DeserializationErrorException("Cause type '"
            + cause.getClassName() + "' is not a throwable. The original message and stack trace follow:\n"
            + cause.getMessage());
        d.setStackTrace(newStackTraceElement(cause));
        return d;
      }
      
      try {
        return newException(exceptionClass, cause, command);
      } catch (DeserializationErrorException e) {
        return e;
      }
    }
    
    private StackTraceElement[] newStackTraceElement(BaseError error) {
      
      // Wire trace elements are converted one to one and in order. An empty trace yields an empty
      // array, so the rebuilt exception shows no frames at all.
      List<ErrorTraceElement> trace = error.getTraceList();
      if (trace.isEmpty()) {
        return new StackTraceElement[0];
      }

      StackTraceElement[] elements = new StackTraceElement[trace.size()];
      for (int i = 0; i < elements.length; i++) {
        ErrorTraceElement element = trace.get(i);
        elements[i] = new StackTraceElement(element.getDeclaringClass(), 
          element.getMethodName(), element.getFileName(), element.getLineNumber());
      }
      
      return elements;
    }

    @SuppressWarnings("unchecked") // We don't have type info for undeclared exception
    private Class<? extends Exception> selectExceptionType(Class<? extends Exception> errorType, BaseError error)
        throws UnknownIpcErrorClassException {

      // Accepts the wire class when any declared exception type is the same class or a supertype
      // of it. The wire class itself is returned, which keeps the remote subtype: with IOException
      // declared, a FileNotFoundException from the wire is rebuilt as a FileNotFoundException.
      // With no declared exceptions, every error class is rejected.
      for (Class<? extends Exception> item : mMethodInfo.getDeclaredExceptions().values()) {
        if (item.isAssignableFrom(errorType)) {
          return (Class<? extends Exception>) errorType;
        }
      }

      UnknownIpcErrorClassException x = new UnknownIpcErrorClassException("Error type '" 
          + error.getClassName() + "' is undefined for method [" 
          + mMethodInfo.getMethod() + "]. The original message and stack trace follow:\n");
      x.setStackTrace(newStackTraceElement(error));
      throw x;
    }
    
    @Override
    public final MethodInfo getMethodInfo() {
      return mMethodInfo;
    }
    
    @Override
    public final ProtobufAndMetadata getCommand() {
      return mCommand;
    }
  }
  
  /**
   * Holds exactly one reply in a Guava SettableFuture. After the first reply is set, later set
   * calls return false and leave the stored value unchanged.
   */
  private static abstract class SingleResponseControl extends BaseResponseControl {

    private final SettableFuture<ProtobufAndMetadata> mReply = SettableFuture.create();
    
    private SingleResponseControl(
        ProtobufAndMetadata command, MethodInfo methodInfo, Channel channel,
        Protobufs protobufs, EventRecorder eventRecorder, Optional<Timeout> commandTimeout) {
      super(command, methodInfo, channel, protobufs, eventRecorder, commandTimeout);
    }

    protected Object getReply() throws Exception {
      
      ProtobufAndMetadata reply;
      try {
        // Waits with no time limit. A command timeout does not end this wait directly; it arrives
        // as a failure reply delivered through notifyReplyReceived.
        reply = mReply.get();
      } catch (InterruptedException e) {
        // The interrupt flag is restored before wrapping, so code further up the caller's stack
        // can still see that the thread was interrupted.
        Thread.currentThread().interrupt();
        throw new ResponseInterruptionException("Interrupted while waiting for " 
          + "a reply to:\n" + getCommand().getMetadata(), e);
      } catch (ExecutionException e) {
        throw new ResponseExecutionException("Execution failure while waiting " 
          + "for a reply to:\n" + getCommand().getMetadata(), e);
      }
      
      // Each call unpacks the stored reply again, so repeated calls on an error reply rebuild and
      // throw a new exception every time.
      return unpackReply(reply);
    }

    protected boolean isReplyReceived() {
      return mReply.isDone();
    }

    /**
     * Follows Guava's addListener rules: a listener added after the reply has arrived is run right
     * away on the given executor.
     */
    protected void addReplyListener(Runnable listener, Executor executor) {
      mReply.addListener(listener, executor);
    }
    
    @Override
    protected void notifyReplyReceived(ChannelHandlerContext context, ProtobufAndMetadata reply) {
      mReply.set(reply);
    }
  }
  
  /**
   * Used for methods without a response control. The caller blocks in get() until the reply
   * arrives. newOutcome passes null instead of calling getReplyControlInstance for these methods,
   * so the throwing override is not reached from this file.
   */
  private static final class ImmediateResponseControl extends SingleResponseControl {

    private ImmediateResponseControl(ProtobufAndMetadata command, MethodInfo methodInfo, Channel channel,
        Protobufs protobufs, EventRecorder eventRecorder, Optional<Timeout> commandTimeout) {
      super(command, methodInfo, channel, protobufs, eventRecorder, commandTimeout);
    }

    @Override
    public Object get()
        throws Exception {
      return getReply();
    }

    @Override
    protected Object getReplyControlInstance() {
      throw new IllegalStateException("Immediate responses do not have a control instance");
    }
  }
  
  private static final class FutureResponseControl extends SingleResponseControl {
    
    /**
     * Field initializers run after the superclass constructor, so getMethodInfo() already returns
     * the method info when the proxy is created here.
     */
    private final RpcReplyFuture<?,?> mFutureControl = newRpcReplyFuture();
    
    private FutureResponseControl(
        ProtobufAndMetadata command, MethodInfo methodInfo, Channel channel,
        Protobufs protobufs, EventRecorder eventRecorder, Optional<Timeout> commandTimeout) {
      super(command, methodInfo, channel, protobufs, eventRecorder, commandTimeout);
    }

    @SuppressWarnings("unchecked")
    private RpcReplyFuture<?,?> newRpcReplyFuture() {
      // Unchecked cast: newControl builds this control only when the method's response control
      // type is assignable to RpcReplyFuture.
      final Class<RpcReplyFuture<?, ?>> controlType 
        = (Class<RpcReplyFuture<?, ?>>) getMethodInfo().getResponseControlType();
      
      InvocationHandler handler = new InvocationHandler() {
        
        @SuppressWarnings("unchecked")
        @Override
        public Object invoke(Object proxy, final Method method, Object[] args)
            throws Throwable {

          // The invoked Method is matched against each RpcReplyFuture method name looked up on the
          // control interface. A proxy also routes equals, hashCode and toString to this handler,
          // and those fall through to the final branch and throw IllegalArgumentException.
          if (controlType.getMethod(METHOD_GET).equals(method)) {
            return getReply();
          } else if (controlType.getMethod(METHOD_IS_DONE).equals(method)) {
            return isReplyReceived();
          } else if (controlType.getMethod(METHOD_ADD_LISTENER, 
                RpcReplyListener.class, Executor.class).equals(method)) {
            
            // The listener is later given the proxy itself, so it can call get() or isDone() on
            // the same control it registered with.
            RpcReplyListener<?> listener = (RpcReplyListener<?>) args[0];
            Executor executor = (Executor) args[1];
            addReplyListener(newTask(listener, proxy), executor);
            return null;
          } else {
            throw new IllegalArgumentException("Method [" + method + "] for class '" 
              + controlType.getName() + "' is not handled");
          }
        }
      };
      // The control interface must be visible from this class's class loader, or proxy creation
      // fails with IllegalArgumentException.
      return (RpcReplyFuture<?,?>) Proxy.newProxyInstance(
          this.getClass().getClassLoader(), 
          new Class[] {getMethodInfo().getResponseControlType()}, handler);
    }
    
    @Override
    public RpcReplyFuture<?,?> get() {
      return mFutureControl;
    }

    @Override
    protected RpcReplyFuture<?, ?> getReplyControlInstance() {
      return get();
    }
    
    /**
     * Adapts a reply listener to a Runnable for the SettableFuture. The cast of the proxy to the
     * listener's type parameter is not checked.
     */
    private <B extends RpcReplyFuture<?,?>> Runnable newTask(final RpcReplyListener<B> listener, final Object proxy) {
      return new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
          B reply = (B) proxy;
          listener.execute(reply);
        }
      };
    }
  }
  
  /**
   * Used for streamed replies. Each routed reply is appended to an unbounded queue, and the
   * proxied RpcReplyQueue lets the caller take replies one at a time or in batches and send pause
   * or stop requests.
   */
  private static final class QueueResponseControl extends BaseResponseControl {

    /**
     * A takeAll batch larger than this many replies, for example 101, is logged at info level.
     */
    private static final int INFO_THRESHOLD = 100;
    
    /**
     * take logs a warning when the queued count is a nonzero multiple of this value: for example
     * at 10 or 20 queued replies, but not at 15 or 0.
     */
    private static final int WARN_MODULO = 10;
    
    private final BlockingQueue<ProtobufAndMetadata> mReplies;
    
    /**
     * Holds the response info of the most recently taken reply, not the most recently received
     * one. isFinished therefore turns true only after the caller has consumed the done or stopped
     * reply.
     */
    private final AtomicReference<ResponseInfo> mLastResponseInfo;

    private final RpcReplyQueue<?> mQueueControl;
    
    /**
     * The same recorder as the base class keeps, held again here because the base field is
     * private.
     */
    private final EventRecorder mLocalEventRecorder;
    
    private QueueResponseControl(
        ProtobufAndMetadata command, MethodInfo methodInfo, Channel channel,
        Protobufs protobufs, EventRecorder eventRecorder, Optional<Timeout> commandTimeout) {
      super(command, methodInfo, channel, protobufs, eventRecorder, commandTimeout);
      mLocalEventRecorder = checkNotNull(eventRecorder);
      // Unbounded, so offer does not fail for lack of space up to Integer.MAX_VALUE entries.
      // Replies build up in memory while the consumer lags; pause and stop requests are the
      // consumer's way to slow the sender.
      mReplies = new LinkedBlockingQueue<>();
      mQueueControl = newQueueControl(mReplies, getMethodInfo().getResponseControlType());
      mLastResponseInfo = new AtomicReference<>();
    }

    private RpcReplyQueue<?> newQueueControl(final BlockingQueue<ProtobufAndMetadata> replies, Class<?> controlType) {
      @SuppressWarnings("unchecked")
      final Class<? extends RpcReplyQueue<?>> castedControlType = (Class<? extends RpcReplyQueue<?>>) controlType;
      InvocationHandler handler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
          Object result;
          
          if (castedControlType.getMethod(METHOD_TAKE).equals(method)) {
            // The queue size is read separately from the take below, so the logged size is only
            // approximate while replies are still arriving.
            if (replies.size() % WARN_MODULO == 0 && replies.size() > 0) {
              mLocalEventRecorder.warn("05a53a01-eb29-45cf-bb4a-abf64f06c1a3", "Response queue size for commandId "
                  + "{1} is: {2}", 
                  mLocalEventRecorder.newArgument(InfrastructureDomain.remoteCommandId, 
                  getCommand().getMetadata().getRequest().getCommand().getUuid()),
                  mLocalEventRecorder.newArgument(InfrastructureDomain.size, replies.size()));
            }
            ProtobufAndMetadata reply = takeReply();
            // The response info is recorded before unpacking. An error reply therefore still
            // updates the finished state, even though unpackReply then throws to the caller.
            mLastResponseInfo.set(reply.getMetadata().getResponse());
            result = unpackReply(reply);
          } else if (castedControlType.getMethod(METHOD_TAKE_ALL).equals(method)) {
            List<ProtobufAndMetadata> allReplies = Lists.newArrayList();
            // drainTo removes everything queued at that moment without blocking and returns the
            // count. When nothing was queued, the call blocks for exactly one reply, so the batch
            // always holds at least one reply.
            if (replies.drainTo(allReplies) <= 0) {
              // Nothing queued yet: block until a reply arrives
              allReplies.add(takeReply());
            } 
            checkState(!allReplies.isEmpty(), "At least one reply must be present");
            // The last reply in the batch stands for the whole batch when isFinished checks the
            // stream state.
            mLastResponseInfo.set(allReplies.get(allReplies.size() - 1).getMetadata().getResponse());
            if (allReplies.size() > INFO_THRESHOLD) {
              mLocalEventRecorder.info("62bd0c05-01f5-482b-9e9c-e5fdbeec5ba0", "Large Response queue for command "
                  + "{1}. Collected {2} responses.", 
                  mLocalEventRecorder.newArgument(InfrastructureDomain.remoteCommandId, 
                  getCommand().getMetadata().getRequest().getCommand().getUuid()),
                  mLocalEventRecorder.newArgument(InfrastructureDomain.size, allReplies.size()));
            }
            List<Object> unpackedReplies = Lists.newArrayList();
            for (ProtobufAndMetadata msg : allReplies) {
              // Replies are unpacked in arrival order. An error reply throws at once, and replies
              // after it in this batch are not returned because drainTo has already removed them
              // from the queue.
              unpackedReplies.add(unpackReply(msg));
            }
            result = unpackedReplies;
          } else if (castedControlType.getMethod(METHOD_REQUEST_PAUSE).equals(method)) {
            // The pause request is written without waiting on the write's future, so returning
            // does not mean the server received it. The stream ends only when a done or stopped
            // reply is taken.
            mChannel.write(newPauseCommand());
            result = null;
          } else if (castedControlType.getMethod(METHOD_REQUEST_STOP).equals(method)) {
            mChannel.write(newStopCommand());
            result = null;
          } else if (castedControlType.getMethod(METHOD_IS_FINISHED).equals(method)) {
            ResponseInfo responseInfo = mLastResponseInfo.get();
            // Before any reply has been taken, the stream counts as not finished.
            if (responseInfo == null) {
              result = Boolean.FALSE;
            } else {
              StreamState state = responseInfo.getStreamState();
              boolean isFinished = state.equals(StreamState.done)
                  || state.equals(StreamState.stopped);
              if (isFinished) {
                // A done or stopped state with replies still queued breaks the stream rule that
                // the final reply comes last, and raises IllegalStateException to whoever called
                // isFinished.
                checkState(replies.isEmpty(), "The last response info indicates that there " 
                  + "will be no more replies however there are still %s replies in the queue",
                  replies.size());
              }
              result = isFinished;
            }
          } else {
            throw new IllegalArgumentException("Method [" + method + "] for class '" 
                + castedControlType.getName() + "' is not handled");
          }
          return result;
        }

        // Blocks until a reply is queued. An interrupt restores the thread's flag and is reported
        // as a ResponseInterruptionException naming the command.
        private ProtobufAndMetadata takeReply() throws ResponseInterruptionException {
          try {
            return replies.take();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ResponseInterruptionException("Interrupted while waiting " 
                + "for a reply to:\n" + getCommand().getMetadata(), e);
          }
        }
      };
      return (RpcReplyQueue<?>) Proxy.newProxyInstance(this.getClass().getClassLoader(), 
          new Class[] {castedControlType}, handler);
    }
    
    /**
     * The pause metadata is derived from the original request so the receiving side can match it
     * to the running command.
     */
    private ProtobufAndMetadata newPauseCommand() {
      // The pause request carries only metadata, no message payload.
      CommandMetadata pauseMetadata = mProtobufs.newPauseMetadata(
          getCommand().getMetadata().getRequest());
      return new ProtobufAndMetadata(pauseMetadata, (Message) null);
    }

    /**
     * The stop metadata is likewise derived from the original request, to identify which running
     * command should stop.
     */
    private ProtobufAndMetadata newStopCommand() {
      // The stop request carries only metadata, no message payload.
      CommandMetadata pauseMetadata = mProtobufs.newStopMetadata(
          getCommand().getMetadata().getRequest());
      return new ProtobufAndMetadata(pauseMetadata, (Message) null);
    }

    @Override
    public RpcReplyQueue<?> get() {
      return mQueueControl;
    }

    @Override
    protected RpcReplyQueue<?> getReplyControlInstance() {
      return get();
    }

    @Override
    protected final void notifyReplyReceived(ChannelHandlerContext context, ProtobufAndMetadata reply) {
      // Called for every routed reply of the stream, including the final done or stopped one.
      mReplies.offer(reply);
    }
  }
  
  /**
   * Runs on the Netty timer thread once the delay elapses. It turns the timeout into a failure
   * reply fed through the listener, so the waiting caller gets it the same way as a server error.
   */
  private static final class CommandTimeoutTask implements TimerTask {
    
    private final Protobufs mProtobufs;
    private final ProtobufAndMetadata mCommand;
    private final RpcResponseListener mListener;
    private final EventRecorder mEventRecorder;
    
    private CommandTimeoutTask(Protobufs protobufs, ProtobufAndMetadata command, RpcResponseListener listener, 
        EventRecorder eventRecorder) {
      mProtobufs = checkNotNull(protobufs);
      mCommand = checkNotNull(command);
      mListener = checkNotNull(listener);
      mEventRecorder = checkNotNull(eventRecorder);
    }

    @Override
    public void run(Timeout timeout) {
      // Cancellation happens when the command's stream ends, so a cancelled task has nothing left
      // to fail.
      if (timeout.isCancelled()) {
        return;
      }
      RequestInfo request = mCommand.getMetadata().getRequest();
      RemoteCommandTimeoutException timeoutException = new RemoteCommandTimeoutException("Remote command of type '" 
          + mCommand.getProtobuf().getClass().getName() + "' timed out. The request metadata is:\n" + request 
          + "\nThe timeout information is:\n" + timeout);
      CommandMetadata metadata = mProtobufs.newFailureMetadata(request, timeoutException);
      // A null context is passed. messageReceived only forwards the context to
      // notifyReplyReceived, and none of the control implementations here read it.
      ListenerOutcome outcome =  mListener.messageReceived(null, new ProtobufAndMetadata(metadata, (Message) null));
      // ReplyDiscarded means no control was registered any more, so the command had already ended.
      // ReplyAccepted means the failure reached the waiting caller. Any other outcome means the
      // built failure metadata was not recognized as a reply, which is an IllegalStateException on
      // the timer thread.
      switch (outcome.getOutcomeValue()) {
      case ReplyDiscarded:
        mEventRecorder.info("6f85adc7-8455-4be4-b3cd-18582423dd19", "Timeout {1} " 
            + "for command {2} was fired but the command had already received a reply",
            mEventRecorder.newArgument("timeout", timeout), 
            mEventRecorder.newArgument(InfrastructureDomain.remoteCommandId, request.getCommandUuid()));
        break;
      case ReplyAccepted:
        mEventRecorder.warn("c13d591b-46a3-499f-aab5-803141b409db", "Timeout {1} " 
                + "for command {2} fired. The command will fail with an exception",
                mEventRecorder.newArgument("timeout", timeout), 
                mEventRecorder.newArgument(InfrastructureDomain.remoteCommandId, request.getCommandUuid()));
        break;
      default:
        throw new IllegalStateException("This task should craft a proper reply message " 
            + "but did not since receiving the reply generated the outcome '" + 
              outcome.getOutcomeValue() + "'");
      }
    }
  }
  
  /**
   * These method names are resolved reflectively in the static initializer. If a control interface
   * method is renamed or removed, class initialization fails at once instead of proxy dispatch
   * quietly failing to match.
   */
  private static final String METHOD_GET;
  private static final String METHOD_IS_DONE;
  private static final String METHOD_ADD_LISTENER;
  private static final String METHOD_TAKE;
  private static final String METHOD_TAKE_ALL;
  private static final String METHOD_REQUEST_PAUSE;
  private static final String METHOD_REQUEST_STOP;
  private static final String METHOD_IS_FINISHED;
  
  static {
    try {
      METHOD_GET = RpcReplyFuture.class.getMethod("get").getName();
      METHOD_IS_DONE = RpcReplyFuture.class.getMethod("isDone").getName();
      METHOD_ADD_LISTENER = RpcReplyFuture.class.getMethod("addListener", 
          RpcReplyListener.class, Executor.class).getName();
      METHOD_TAKE = RpcReplyQueue.class.getMethod("take").getName();
      METHOD_TAKE_ALL = RpcReplyQueue.class.getMethod("takeAll").getName();
      METHOD_REQUEST_PAUSE = RpcReplyQueue.class.getMethod("requestPause").getName();
      METHOD_REQUEST_STOP = RpcReplyQueue.class.getMethod("requestStop").getName();
      METHOD_IS_FINISHED = RpcReplyQueue.class.getMethod("isFinished").getName();
    } catch (Exception e) {
      throw new IllegalStateException("The definition of RPC control types (" 
        + "'" + RpcReplyFuture.class.getName() + "' and '" 
        + RpcReplyQueue.class.getName() +
        "') differs from the handled control types in class '" 
        + RpcResponseListenerImpl.class.getName() + "'");
    }
  }
  
  /**
   * Maps the UUID of a command to its registered {@link BaseResponseControl}.
   */
  private final Map<UUID, BaseResponseControl> mResponseControls = Maps.newHashMap();
  //uses default map to resolve unknown commands to protobuf message classes
  private final RemoteCommandMap mRemoteCommandMap;
  private final Protobufs mProtobufs;
  private final EventRecorder mEventRecorder;
  
  /**
   * Schedules one CommandTimeoutTask for each command registered with a timeout.
   */
  private final Timer mTimer;
  
  @Inject
  RpcResponseListenerImpl(
      @DefaultResources RemoteCommandMap remoteCommandMap, 
      Protobufs protobufs, 
      EventRecorderFactory recorderFactory, 
      Timer timer) {
    mRemoteCommandMap = checkNotNull(remoteCommandMap);
    mProtobufs = checkNotNull(protobufs);
    mTimer = checkNotNull(timer);
    // The recorder is created for this class and handed to every control and timeout task it
    // builds.
    mEventRecorder = recorderFactory.newEventRecorder(this.getClass());
  }
  
  @Override
  public ListenerOutcome messageReceived(ChannelHandlerContext context, ProtobufAndMetadata message) {
    CommandMetadata replyMetadata = message.getMetadata();
    // Non-reply messages produce outcome values instead of exceptions, so the caller can tell them
    // apart from replies that were discarded.
    if (replyMetadata == null) {
      return ListenerOutcome.NO_META_DATA;
    } else if (!replyMetadata.hasResponse()) {
      return ListenerOutcome.NOT_A_REPLY;
    }
    
    ResponseInfo response = replyMetadata.getResponse();
    // A reply missing its request id or stream state throws IllegalArgumentException on the thread
    // that delivered it.
    checkArgument(response.hasRequest() && response.hasStreamState(), "Request ID and stream state are required");
    UUID commandId = response.getRequestUuid();
    StreamState streamState = response.getStreamState();
    
    BaseResponseControl control;
    // On a done or stopped reply, the control is removed and its timer cancelled under the same
    // lock that registerCommand holds. Any later reply for that UUID, including one from a timeout
    // that races it, finds no control and is discarded.
    synchronized (this) {
      if (streamState.equals(StreamState.done)
          || streamState.equals(StreamState.stopped)) {
        control = mResponseControls.remove(commandId);
        // remove returns null for an unknown UUID, and cancelTimeout ignores null.
        cancelTimeout(control);
      } else {
        control = mResponseControls.get(commandId);
      }
    
      if (control == null) {
        return ListenerOutcome.REPLY_DISCARDED;
      }
    }
    
    Message protobuf = message.getProtobuf();
    ByteString byteString = message.getByteString();
    // The payload arrives either as a decoded protobuf or as raw bytes. Raw bytes are decoded here
    // from the wire ids, and only the decoded form is passed on to the control.
    if (protobuf == null && byteString != null) {
      protobuf = convertToProtobuf(replyMetadata, byteString);
    }
    
    ProtobufAndMetadata myMessage = new ProtobufAndMetadata(message.getMetadata(), protobuf);
    
    @SuppressWarnings("unchecked")
    Class<? extends Message> expectedResponseClass = (Class<? extends Message>) control.getMethodInfo().
        getDefaultResponseInstance().getClass();
    // A non-null payload must have exactly the class of the method's default response instance.
    // Null payloads pass the check; these come from failure replies or from byte strings that
    // could not be parsed.
    checkArgument(protobuf == null || protobuf.getClass().equals(expectedResponseClass), 
        "Default response class is '%s' and reply message class is '%s'", expectedResponseClass.getName(), protobuf == null ? "N/A" : protobuf.getClass());
    // Delivery happens outside the lock. Listeners added with a same-thread executor run here on
    // the delivering thread without holding the map lock.
    control.notifyReplyReceived(context, myMessage);
    
    return newOutcome(control);
  }

  private void cancelTimeout(BaseResponseControl control) {
    if (control != null && control.hasTimeout()) {
      control.getTimeout().cancel();
    }
  }

  /**
   * The descriptor is found from the protocol and command wire ids; ids with no registered command
   * fall back to NonRegisteredMessage. A parse failure is logged at info level and yields null, so
   * the control receives a null payload.
   */
  private Message convertToProtobuf(CommandMetadata replyMetadata, ByteString byteString) {
    Descriptor command = mRemoteCommandMap.getCommand(replyMetadata.getProtocolWireId(),
        replyMetadata.getCommandWireId());
    Message messageInstance;
    if (command != null) {
      messageInstance = mProtobufs.getDefaultInstance(command);
    } else {
      messageInstance = NonRegisteredMessage.getDefaultInstance();
    }
    
    Message protobuf = null;
    try {
      protobuf = messageInstance.newBuilderForType().mergeFrom(byteString.toByteArray()).build();
    } catch (InvalidProtocolBufferException e) {
      mEventRecorder.info("a661208a-533d-4048-bb6e-7113a3aa3a65", "Can't convert byte string {1} to " 
          + "expected message type {2}, set payload to null", mEventRecorder.newArgument("ByteStringPayload", 
          byteString), mEventRecorder.newArgument(InfrastructureDomain.className, messageInstance.getClass()));
    }
    return protobuf;
  }
  
  @Override
  public RpcResponseControl registerCommand(Channel channel, ProtobufAndMetadata command,
      MethodInfo info, Optional<Long> timeoutMillis) {
    // The timeout is scheduled and the control stored under one lock. A timeout that fires right
    // away blocks in messageReceived until the control has been stored, so it still finds the
    // control.
    UUID commandId = command.getMetadata().getRequest().getCommandUuid();
    BaseResponseControl control;
    synchronized (this) {
      Optional<Timeout> commandTimeout = registerTimeout(command, timeoutMillis);
      control = newControl(command, info, channel, mProtobufs, commandTimeout);
      
      // put returns the earlier mapping, so a UUID that is already registered is reported as an
      // IllegalArgumentException.
      checkArgument(mResponseControls.put(commandId, control) == null, 
          "Command '%s' of class '%s' cannot be registered twice", 
          commandId, command.getProtobuf().getClass().getName());
    }
    return control;
  }
  
  private BaseResponseControl newControl(
      ProtobufAndMetadata command, MethodInfo info, Channel channel, 
      Protobufs protobufs, Optional<Timeout> commandTimeout) {
    // Methods without a response control get a blocking immediate control. The future type is
    // tested before the queue type, so an interface assignable to both is handled as a future.
    if (info.hasResponseControl()) {
      Class<?> controlType = info.getResponseControlType();
      if (RpcReplyFuture.class.isAssignableFrom(controlType)) {
        return new FutureResponseControl(
            command, info, channel, protobufs, mEventRecorder, commandTimeout);
      } else if (RpcReplyQueue.class.isAssignableFrom(controlType)) {
        return new QueueResponseControl(
            command, info, channel, protobufs, mEventRecorder, commandTimeout);
      } else {
        throw new IllegalStateException("Unrecognized response control of type '" 
          + controlType.getName() + "'");
      }
    } else {
      return new ImmediateResponseControl(command, info, channel, protobufs, mEventRecorder, commandTimeout);
    }
  }
  
  private Optional<Timeout> registerTimeout(ProtobufAndMetadata command, Optional<Long> timeoutMillis) {
    // With no timeout given, no timer task is scheduled and the control holds an absent timeout.
    if (!timeoutMillis.isPresent()) {
      return Optional.absent();
    }
    TimerTask task = new CommandTimeoutTask(mProtobufs, command, this, mEventRecorder);
    Timeout timeout = mTimer.newTimeout(task, timeoutMillis.get(), TimeUnit.MILLISECONDS);
    return Optional.of(timeout);
  }

  @Override
  public void channelClosed(ChannelHandlerContext context) {
    Channel closedChannel = context.getChannel();
    // Commands on the closed channel are collected under the lock and failed only after it is
    // released. Failing them calls messageReceived, which can remove map entries and would change
    // the map while its key set is still being iterated.
    List<ProtobufAndMetadata> commandsOnClosedChannel = Lists.newArrayList();
    synchronized (this) {
      for (UUID id : mResponseControls.keySet()) {
        BaseResponseControl control = mResponseControls.get(id);
        if (control.mChannel.equals(closedChannel)) {
          mEventRecorder.info("dec26d22-c699-4182-83da-3f164c49239a", "Channel closed for control of type {1}", 
              mEventRecorder.newArgument(InfrastructureDomain.className, 
              control.mCommand.getProtobuf().getClass().getName()));
          commandsOnClosedChannel.add(control.mCommand);
        }
      }
    }
    
    // When no registered command used this channel, the closure is only logged.
    if (commandsOnClosedChannel.isEmpty()) {
      mEventRecorder.info("2f376764-2235-49bf-a0b4-63f711a9fa5b", "No controls working with channel " 
          + "{1} on pipeline {2}", 
          mEventRecorder.newArgument("channel", closedChannel),
          mEventRecorder.newArgument("handlers", closedChannel.getPipeline().getNames()));
      return;
    }
    
    mEventRecorder.info("4a597ca0-46c1-4a28-9ec0-f6802449bfea", "All controls working with channel {1} " 
        + "on pipeline {2} closed", mEventRecorder.newArgument("channel", closedChannel),
        mEventRecorder.newArgument("handlers", closedChannel.getPipeline().getNames()));
    
    // Each affected command receives a failure reply carrying a ChannelClosedException, routed
    // through the normal reply path; the returned outcome is not used.
    for (ProtobufAndMetadata command : commandsOnClosedChannel) {
      CommandMetadata metadata = mProtobufs.newFailureMetadata(
          command.getMetadata().getRequest(), 
          new ChannelClosedException("The channel has been closed"));
      ProtobufAndMetadata pam = new ProtobufAndMetadata(metadata, (Message) null);
      messageReceived(context, pam);
    }
  }

  private ListenerOutcome newOutcome(BaseResponseControl control) {
    // The reply control instance is included only for methods that declare a response control,
    // because the immediate control's getReplyControlInstance throws.
    if (control.getMethodInfo().hasResponseControl()) {
      return new ListenerOutcomeImpl(OutcomeValue.ReplyAccepted, control.getMethodInfo(), 
          control.getCommand(), control.getReplyControlInstance());
    } else {
      return new ListenerOutcomeImpl(OutcomeValue.ReplyAccepted, control.getMethodInfo(), 
          control.getCommand(), null);
    }
  }
}
