/*
 * Every object passed to writeObject is first checked by
 * SyrobexSerializerFactory.validateObjectToWrite. If the protocol knows its class and maps it to a
 * different transfer class, the object is replaced by its transfer object before Hessian writes
 * it. Typed map headers get their type names through the protocol's resolveClassName, and faults
 * go to the logger before they are written. The underlying stream comes from an
 * OutputStreamWrapper built from the caller's stream and gzip flag. completeCall, completeReply
 * and finish all end in the wrapper's finish, so a writer that ends with neither a call nor a
 * reply must call finish itself, as the static writeObject does.
 */
package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.HessianOutput;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hessian output restricted to the classes of an application protocol: each application object is
 * checked and written as its transfer object, under the type name the protocol gives it. With gzip,
 * the stream is finished when a call or reply completes, or by {@link #finish()}.
 */
public class SyrobexHessianOutput extends HessianOutput {
    private final ApplicationProtocol mProtocol;
    private final SerializationServerLogger mLogger;
    /**
     * The same wrapper whose stream was given to super; finish is forwarded to it.
     */
    private final OutputStreamWrapper mWrapper;

    public SyrobexHessianOutput(OutputStream output, ApplicationProtocol protocol, boolean gzip) throws IOException {
        // Without a logger, faults are reported to NullSerializationServerLogger.INSTANCE.
        this(output, protocol, gzip, NullSerializationServerLogger.INSTANCE);
    }

    public SyrobexHessianOutput(OutputStream output, ApplicationProtocol protocol, boolean gzip,
            SerializationServerLogger logger) throws IOException {
        // The wrapper is created as an argument because super must run first, and it needs the
        // wrapper's stream while the field still needs the wrapper itself.
        this(new OutputStreamWrapper(output, gzip), protocol, logger);
    }

    private SyrobexHessianOutput(OutputStreamWrapper wrapper, ApplicationProtocol protocol,
            SerializationServerLogger logger) {
        super(wrapper.getOutputStream());
        mWrapper = wrapper;
        mProtocol = protocol;
        mLogger = logger;
        // Installed right after super, so getSerializerFactory, which toTransferObject's
        // validation receives, returns this protocol-aware factory.
        setSerializerFactory(new SyrobexSerializerFactory(protocol));
    }

    public static void writeObject(ApplicationProtocol protocol, OutputStream output, Object value, boolean gzip)
            throws IOException {
        SyrobexHessianOutput out = new SyrobexHessianOutput(output, protocol, gzip);
        out.writeObject(value);
        // writeObject alone completes neither a call nor a reply, so finish is the only path here
        // that reaches the wrapper's finish.
        out.finish();
    }

    @Override
    public void writeObject(Object object) throws IOException {
        super.writeObject(toTransferObject(mProtocol, getSerializerFactory(), object));
    }

    /**
     * Validation runs first, on the original object and even for null. A known class whose
     * transfer class differs, for example A mapped to ATransfer, is returned as
     * protocol.getTransferObject(object); an unknown class or null comes back unchanged.
     */
    static Object toTransferObject(ApplicationProtocol protocol, com.caucho.hessian.io.SerializerFactory factory,
            Object object) throws IOException {
        SyrobexSerializerFactory.validateObjectToWrite(factory, protocol, object);
        // A class registered as its own transfer class travels as it is.
        if (object != null && protocol.knows(object.getClass().getName())
                && protocol.getTransferClass(object.getClass()) != object.getClass()) {
            return protocol.getTransferObject(object);
        }
        return object;
    }

    @Override
    public void writeMapBegin(String type) throws IOException {
        // Only a non-null type is resolved; null passes through unchanged to the untyped map
        // header.
        super.writeMapBegin(type == null ? null : mProtocol.resolveClassName(type));
    }

    @Override
    public void writeFault(String code, String message, Object detail) throws IOException {
        // Logging comes before writing, so the fault is logged even if writing it throws.
        mLogger.logFault(code, message, detail);
        super.writeFault(code, message, detail);
    }

    @Override
    public void completeCall() throws IOException {
        super.completeCall();
        // Finishing after super means the wrapper is finished only after the call's end has been
        // written; completeReply below keeps the same order.
        finish();
    }

    @Override
    public void completeReply() throws IOException {
        super.completeReply();
        finish();
    }

    public void finish() throws IOException {
        mWrapper.finish();
    }
}
