/*
 * Provides the Hessian protocol as one shared instance, with minor version "0" and content type
 * x-application/hessian. Each call to getClient or getServer returns a new object. The client
 * builds a proxy for an ApplicationProtocol's service interface at a URL and passes the gzip
 * choice to the proxy factory. The server decodes one call from the request stream, invokes the
 * service and writes the reply, or writes a fault reply on its own. Both sides wrap the raw
 * streams in the Syrobex Hessian reader and writer, which receive the protocol, a gzip flag and
 * the logger.
 */
package com.syrobex.lib.hessian.protocol;

import com.caucho.hessian.server.HessianSkeleton;
import com.syrobex.lib.hessian.client.SyrobexHessianProxyFactory;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.client.SerializationClient;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.server.SerializationServer;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HessianSerializationProtocol1 extends AbstractSerializationProtocol {
    /**
     * Created in the static initializer; because the constructor is private, getInstance returns
     * this same object every time.
     */
    private static final HessianSerializationProtocol1 mInstance;

    static {
        mInstance = new HessianSerializationProtocol1();
    }

    private HessianSerializationProtocol1() {

    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    @Override
    public String getContentType() {
        return "x-application/hessian";
    }

    @Override
    public SerializationClient getClient() {
        return new Hessian1SerializationClient();
    }

    @Override
    public SerializationServer getServer() {
        return new Hessian1SerializationServer();
    }

    public static HessianSerializationProtocol1 getInstance() {
        return mInstance;
    }

    private static class Hessian1SerializationClient implements SerializationClient {
        /**
         * Static, so duplicates are suppressed across all clients of this class; each distinct
         * message goes to trace output once, and the set only grows.
         */
        private static Set mLoggedMessages = new HashSet();

        @Override
        public Object createProxy(ApplicationProtocol protocol, URL serviceUrl, boolean gzipEnabled) {
            log("Creating proxy to " + protocol.getName() + " " + protocol.getServiceApi().getSimpleName() + " at "
                    + serviceUrl);
            SyrobexHessianProxyFactory proxyFactory = new SyrobexHessianProxyFactory(protocol, gzipEnabled);
            Class serviceApi = protocol.getServiceApi();
            return proxyFactory.create(serviceApi, serviceUrl);
        }

        /**
         * Returns early for a repeated message, so creating the same proxy again produces no
         * further trace line.
         */
        private void log(String message) {
            if (mLoggedMessages.contains(message)) {
                return;
            }
            mLoggedMessages.add(message);

            DebugManager.getDefault().printTrace(message);
        }
    }

    private static class Hessian1SerializationServer implements SerializationServer {
        @Override
        public void invokeMethod(ApplicationProtocol protocol, Object service, InputStream input, OutputStream output,
                boolean gzipAccepted, boolean gzipEnabled, SerializationServerLogger logger) throws Throwable {
            HessianSkeleton skeleton = new HessianSkeleton(service, protocol.getServiceApi());
            // The reader gets gzipAccepted and the writer below gets gzipEnabled, so request and
            // reply compression are chosen independently.
            SyrobexHessianInput hessianInput = new SyrobexHessianInput(input, protocol, gzipAccepted, logger);
            SyrobexHessianOutput hessianOutput = new SyrobexHessianOutput(output, protocol, gzipEnabled, logger);
            skeleton.invoke(hessianInput, hessianOutput);
        }

        @Override
        public void writeFault(ApplicationProtocol protocol, OutputStream output, ServiceException exception,
                boolean gzipEnabled, SerializationServerLogger logger) throws IOException {
            SyrobexHessianOutput hessianOutput = new SyrobexHessianOutput(output, protocol, gzipEnabled, logger);
            // Fault replies follow the same order as normal ones: startReply, then the fault, then
            // completeReply. The writer receives gzipEnabled just as it does for a normal reply.
            hessianOutput.startReply();
            hessianOutput.writeFault("ServiceException", //$NON-NLS-1$
                    exception.getMessage(), exception);
            hessianOutput.completeReply();
        }
    }
}
