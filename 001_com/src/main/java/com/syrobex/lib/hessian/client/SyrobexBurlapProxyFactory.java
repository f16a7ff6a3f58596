/*
 * Builds Burlap client proxies tied to one application protocol. create wraps the library proxy in
 * a second proxy that forwards each call, extends the stack trace of service exceptions and turns
 * any other failure into a communication exception. The library calls openConnection to tag each
 * request with the protocol, both as a query parameter and as request headers. It calls the input
 * and output hooks to build the protocol's own stream reader and writer. Header setup and
 * stack-trace handling are shared with the Hessian factory through its package-level helpers.
 */
package com.syrobex.lib.hessian.client;

import com.caucho.burlap.client.BurlapProxyFactory;
import com.caucho.burlap.client.BurlapRuntimeException;
import com.caucho.burlap.io.AbstractBurlapInput;
import com.caucho.burlap.io.BurlapOutput;
import com.caucho.burlap.io.BurlapRemoteObject;
import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.hessian.io.SyrobexBurlapOutput;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SyrobexBurlapProxyFactory extends BurlapProxyFactory {

    private final ApplicationProtocol mApplicationProtocol;

    public SyrobexBurlapProxyFactory(ApplicationProtocol applicationProtocol) {
        mApplicationProtocol = applicationProtocol;
    }

    public Object create(Class api, URL url) {
        final Object burlapProxy;
        try {
            // The library takes the URL as a string.
            burlapProxy = super.create(api, url.toExternalForm());
        } catch (MalformedURLException e) {
            // A malformed address surfaces as an unchecked argument error, so callers need not
            // catch a checked exception.
            throw new IllegalArgumentException(e);
        }

        // The outer proxy implements the api and BurlapRemoteObject, and hands each call to the
        // library proxy's handler with the outer proxy as the target.
        return Proxy.newProxyInstance(api.getClassLoader(), new Class[] {api, BurlapRemoteObject.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return Proxy.getInvocationHandler(burlapProxy).invoke(proxy, method, args);
                        } catch (ServiceException e) {
                            SyrobexHessianProxyFactory.attachStackTrace(e);
                            throw e;
                        } catch (Throwable t) {
                            // Any other failure, checked or not, reaches the caller as a
                            // CommunicationException carrying the cause.
                            throw new CommunicationException(t);
                        }
                    }
                });
    }

    public AbstractBurlapInput getBurlapInput(InputStream inputStream) {
        try {
            // The last argument is fixed to true here, whereas the Hessian factory decides it per
            // reply; a failure to open the stream becomes a BurlapRuntimeException.
            return new SyrobexBurlapInput(inputStream, mApplicationProtocol, true);
        } catch (IOException exception) {
            throw new BurlapRuntimeException("Unable to decompress input stream", exception);
        }
    }

    public BurlapOutput getBurlapOutput(OutputStream os) {
        try {
            return new SyrobexBurlapOutput(os, mApplicationProtocol, true);
        } catch (IOException exception) {
            throw new BurlapRuntimeException("Unable to compress output stream", exception);
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        String urlString = url.toExternalForm();

        // A URL without a query gains "?protocol=" plus the protocol name; one that already has a
        // query gains "&protocol=" instead, keeping its existing parameters.
        urlString = urlString + (url.getQuery() == null ? "?" : "&") + "protocol=" + mApplicationProtocol.getName();

        URL urlWithProtocol = new URL(urlString);
        URLConnection connection = super.openConnection(urlWithProtocol);
        // Headers name the Burlap serialization protocol and the application protocol, and the
        // final true always adds the gzip content-encoding header. No timeouts are set on this
        // connection.
        SyrobexHessianProxyFactory.setConnectionProperties(connection,
                BurlapSerializationProtocol1.getInstance(),
                mApplicationProtocol,
                true);
        return connection;
    }
}
