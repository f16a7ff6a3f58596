package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.HessianInput;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Hessian input restricted to the classes of an application protocol. Type names renamed by the
 * protocol are mapped back to the local class names, transfer objects turn into application objects
 * through their readResolve, and each object read is checked against the protocol and passed
 * through the resolver.
 */
public class SyrobexHessianInput extends HessianInput {
    private final ApplicationProtocol mProtocol;
    private final SerializationServerLogger mLogger;
    private ObjectResolver mResolver = ObjectResolver.IDENTITY_OBJECT_RESOLVER;

    public SyrobexHessianInput(InputStream input, ApplicationProtocol protocol, boolean gzip) throws IOException {
        this(input, protocol, gzip, NullSerializationServerLogger.INSTANCE);
    }

    public SyrobexHessianInput(InputStream input, ApplicationProtocol protocol, boolean gzip,
            SerializationServerLogger logger) throws IOException {
        super(gzip ? new GZIPInputStream(input) : input);
        mProtocol = protocol;
        mLogger = logger;
        setSerializerFactory(new SyrobexSerializerFactory(protocol));
    }

    public static Object readObject(ApplicationProtocol protocol, ObjectResolver resolver, InputStream input,
            boolean gzip) throws IOException {
        SyrobexHessianInput in = new SyrobexHessianInput(input, protocol, gzip);
        in.mResolver = resolver;
        return in.readObject();
    }

    @Override
    public String readMethod() throws IOException {
        String method = super.readMethod();
        mLogger.logMethodInvocation(method);
        return method;
    }

    @Override
    public String readType() throws IOException {
        return mProtocol.resolveClassName(super.readType());
    }

    @Override
    public Object readObject() throws IOException {
        return resolve(super.readObject());
    }

    @Override
    public Object readObject(Class cl) throws IOException {
        return resolve(super.readObject(cl));
    }

    private Object resolve(Object object) throws IOException {
        SyrobexSerializerFactory.validateObjectToRead(getSerializerFactory(), mProtocol, object);
        return mResolver.resolve(object);
    }
}
