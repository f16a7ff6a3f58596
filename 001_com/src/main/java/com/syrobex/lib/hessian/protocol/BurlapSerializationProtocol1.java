/*
 * Provides the Burlap protocol as one shared instance, with minor version "0" and content type
 * text/xml. Each call to getClient or getServer returns a new object. The client builds a proxy
 * for an ApplicationProtocol's service interface at a URL. The server decodes one call from the
 * request stream, invokes the service and writes the reply, or writes a fault reply on its own.
 * Both sides wrap the raw streams in the Syrobex Burlap reader and writer, which receive the
 * application protocol and the logger.
 */
package com.syrobex.lib.hessian.protocol;

import com.caucho.burlap.server.BurlapSkeleton;
import com.syrobex.lib.hessian.client.SyrobexBurlapProxyFactory;
import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.hessian.io.SyrobexBurlapOutput;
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

public class BurlapSerializationProtocol1 extends AbstractSerializationProtocol {
    /**
     * Built once in the static initializer; the constructor is private, so getInstance always
     * returns this object.
     */
    private static final BurlapSerializationProtocol1 mInstance;

    static {
        mInstance = new BurlapSerializationProtocol1();
    }

    private BurlapSerializationProtocol1() {

    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public SerializationClient getClient() {
        return new BurlapSerialiationClient();
    }

    @Override
    public SerializationServer getServer() {
        return new BurlapSerializationServer();
    }

    public static BurlapSerializationProtocol1 getInstance() {
        return mInstance;
    }

    private static class BurlapSerialiationClient implements SerializationClient {
        /**
         * Shared by every client of this class, so each distinct proxy message is printed only
         * once for the life of the class; the set is never cleared.
         */
        private static Set mLoggedMessages = new HashSet();

        @Override
        public Object createProxy(ApplicationProtocol protocol, URL serviceUrl, boolean gzipEnabled) {
            log("Creating proxy to " + protocol.getName() + " " + protocol.getServiceApi().getSimpleName() + " at "
                    + serviceUrl);
            SyrobexBurlapProxyFactory proxyFactory = new SyrobexBurlapProxyFactory(protocol);
            Class serviceApi = protocol.getServiceApi();
            return proxyFactory.create(serviceApi, serviceUrl);
        }

        /**
         * Skips messages already seen; for example, a second proxy to the same service API and URL
         * logs nothing.
         */
        private void log(String message) {
            if (mLoggedMessages.contains(message)) {
                return;
            }
            mLoggedMessages.add(message);

            DebugManager.getDefault().printDebug(message);
        }
    }

    private static class BurlapSerializationServer implements SerializationServer {
        @Override
        public void invokeMethod(ApplicationProtocol protocol, Object service, InputStream input, OutputStream output,
                boolean gzipAccepted, boolean gzipEnabled, SerializationServerLogger logger) throws Throwable {
            // The skeleton reads the method and arguments from the reader, calls them on service
            // through the protocol's service interface, and writes the result.
            BurlapSkeleton skeleton = new BurlapSkeleton(service, protocol.getServiceApi());
            SyrobexBurlapInput burlapInput = new SyrobexBurlapInput(input, protocol, true, logger);
            SyrobexBurlapOutput burlapOutput = new SyrobexBurlapOutput(output, protocol, true, logger);
            skeleton.invoke(burlapInput, burlapOutput);
        }

        @Override
        public void writeFault(ApplicationProtocol protocol, OutputStream output, ServiceException exception,
                boolean gzipEnabled, SerializationServerLogger logger) throws IOException {
            SyrobexBurlapOutput burlapOutput = new SyrobexBurlapOutput(output, protocol, true, logger);
            // The fault goes inside a complete reply, in this order: startReply, then the fault
            // body, then completeReply.
            burlapOutput.startReply();
            burlapOutput.writeFault("ServiceException", //$NON-NLS-1$
                    exception.getMessage(), exception);
            burlapOutput.completeReply();
        }
    }
}
