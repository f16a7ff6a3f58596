package com.syrobex.lib.hessian.io;

import com.caucho.burlap.io.BurlapOutput;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Burlap output restricted to the classes of an application protocol: each application object is
 * checked and written as its transfer object, under the type name the protocol gives it. With gzip,
 * the stream is finished when a call or reply completes, or by {@link #finish()}.
 */
public class SyrobexBurlapOutput extends BurlapOutput {
    private final ApplicationProtocol mProtocol;
    private final SerializationServerLogger mLogger;
    private final OutputStreamWrapper mWrapper;

    public SyrobexBurlapOutput(OutputStream output, ApplicationProtocol protocol, boolean gzip) throws IOException {
        this(output, protocol, gzip, NullSerializationServerLogger.INSTANCE);
    }

    public SyrobexBurlapOutput(OutputStream output, ApplicationProtocol protocol, boolean gzip,
            SerializationServerLogger logger) throws IOException {
        this(new OutputStreamWrapper(output, gzip), protocol, logger);
    }

    private SyrobexBurlapOutput(OutputStreamWrapper wrapper, ApplicationProtocol protocol,
            SerializationServerLogger logger) {
        super(wrapper.getOutputStream());
        mWrapper = wrapper;
        mProtocol = protocol;
        mLogger = logger;
        setSerializerFactory(new SyrobexSerializerFactory(protocol));
    }

    @Override
    public void writeObject(Object object) throws IOException {
        super.writeObject(SyrobexHessianOutput.toTransferObject(mProtocol, getSerializerFactory(), object));
    }

    @Override
    public void writeMapBegin(String type) throws IOException {
        super.writeMapBegin(type == null ? null : mProtocol.resolveClassName(type));
    }

    @Override
    public void writeFault(String code, String message, Object detail) throws IOException {
        mLogger.logFault(code, message, detail);
        super.writeFault(code, message, detail);
    }

    @Override
    public void completeCall() throws IOException {
        super.completeCall();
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
