package com.syrobex.lib.hessian.io;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Burlap input restricted to the classes of an application protocol. Type names renamed by the
 * protocol are mapped back to the local class names, transfer objects turn into application objects
 * through their readResolve, and each object read is checked against the protocol before it is
 * returned.
 */
public class SyrobexBurlapInput extends BurlapInput {
    private final ApplicationProtocol mProtocol;
    private final SerializationServerLogger mLogger;

    public SyrobexBurlapInput(InputStream input, ApplicationProtocol protocol, boolean gzip) throws IOException {
        this(input, protocol, gzip, NullSerializationServerLogger.INSTANCE);
    }

    public SyrobexBurlapInput(InputStream input, ApplicationProtocol protocol, boolean gzip,
            SerializationServerLogger logger) throws IOException {
        super(gzip ? new GZIPInputStream(input) : input);
        mProtocol = protocol;
        mLogger = logger;
        setSerializerFactory(new SyrobexSerializerFactory(protocol) {
            /**
             * A map is read as the type it carries, as HessianInput reads it: an application object
             * travels as its transfer class, which the expected class (a field's Match or DatasetType)
             * is not; Burlap would otherwise fill the expected class from the transfer object's fields.
             */
            @Override
            public Deserializer getObjectDeserializer(String type, Class cl) throws HessianProtocolException {
                return super.getObjectDeserializer(type, "".equals(type) ? cl : null);
            }
        });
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
        return object;
    }
}
