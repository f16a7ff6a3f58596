/*
 * Builds Hessian client proxies for one application protocol, with connect and read timeouts and
 * optional gzip on requests. create wraps the library proxy in an outer proxy that extends the
 * stack traces of service exceptions and turns other failures into communication exceptions.
 * openConnection remembers each connection per thread, so getHessianInput can check the content
 * encoding of that reply when it builds the reader. setConnectionProperties and attachStackTrace
 * are package-level so the Burlap factory reuses them.
 */
package com.syrobex.lib.hessian.client;

import com.caucho.burlap.io.BurlapRemoteObject;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HessianRuntimeException;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.google.common.base.Preconditions;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.SerializationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyrobexHessianProxyFactory extends HessianProxyFactory {
    /**
     * Defaults: 60000 ms is one minute to connect, and 300000 ms is five minutes to read.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 60000;
    public static final int DEFAULT_READ_TIMEOUT_MS = 300000;

    private final ApplicationProtocol mApplicationProtocol;
    private final boolean mUseGzipOutputStream;
    private final int mConnectionTimeoutMs;
    private final int mReadTimeoutMs;
    private URLConnection mConnection;
    /**
     * Holds the connection most recently opened on the calling thread, so each call reads its own reply headers.
     */
    private final ThreadLocal<URLConnection> mThreadConnection = new ThreadLocal<URLConnection>();

    public SyrobexHessianProxyFactory(ApplicationProtocol applicationProtocol, boolean useGzipOutputStream) {
        this(applicationProtocol, useGzipOutputStream, DEFAULT_CONNECT_TIMEOUT_MS, DEFAULT_READ_TIMEOUT_MS);
    }

    public SyrobexHessianProxyFactory(ApplicationProtocol applicationProtocol, boolean useGzipOutputStream,
            int connectionTimeoutMs, int readTimeoutMs) {
        mApplicationProtocol = applicationProtocol;
        mUseGzipOutputStream = useGzipOutputStream;
        // Zero is allowed and, for URLConnection, means no time limit; negatives fail here with an
        // IllegalArgumentException.
        Preconditions.checkArgument(connectionTimeoutMs >= 0 && readTimeoutMs >= 0,
                "connectionTimeout or readTimeout can't be negative, connectionTimeout is: " + connectionTimeoutMs
                        + ", readTimeout is: " + readTimeoutMs);
        mConnectionTimeoutMs = connectionTimeoutMs;
        mReadTimeoutMs = readTimeoutMs;
    }

    public Object create(Class api, URL url) {
        final Object hessianProxy;
        try {
            // The library takes the URL as a string.
            hessianProxy = super.create(api, url.toExternalForm());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }

        // The outer proxy implements the api and BurlapRemoteObject, and hands each call to the
        // library proxy's handler with the outer proxy as the target.
        return Proxy.newProxyInstance(api.getClassLoader(), new Class[] {api, BurlapRemoteObject.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return Proxy.getInvocationHandler(hessianProxy).invoke(proxy, method, args);
                        } catch (ServiceException e) {
                            // A service exception keeps its type but gains the local call frames
                            // before it is rethrown.
                            attachStackTrace(e);
                            throw e;
                        } catch (Throwable t) {
                            // Any other throwable reaches the caller wrapped in a
                            // CommunicationException.
                            throw new CommunicationException(t);
                        }
                    }
                });
    }

    public AbstractHessianInput getHessianInput(InputStream inputStream) {
        try {
            SyrobexHessianInput in = new SyrobexHessianInput(inputStream, mApplicationProtocol,
                    useGzipInputStream());
            in.setRemoteResolver(getRemoteResolver());
            return in;
        } catch (IOException exception) {
            throw new HessianRuntimeException("Unable to decompress input stream", exception);
        }
    }

    private boolean useGzipInputStream() {
        // Reads the connection opened on this thread. If none has been opened here yet, the
        // request's own gzip setting is used instead. A connection from an earlier call stays set
        // until the next openConnection on this thread replaces it.
        URLConnection connection = mThreadConnection.get();
        if (connection == null) {
            return mUseGzipOutputStream;
        }
        // Only an exact "gzip" content-encoding header turns decompression on; a missing header or
        // any other value turns it off.
        return "gzip".equals(connection.getContentEncoding());
    }

    @Override
    public HessianOutput getHessianOutput(OutputStream os) {
        try {
            // Requests are compressed only when the constructor flag is set, matching the
            // content-encoding header added in openConnection.
            return new SyrobexHessianOutput(os, mApplicationProtocol, mUseGzipOutputStream);
        } catch (IOException exception) {
            throw new HessianRuntimeException("Unable to compress output stream", exception);
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = super.openConnection(url);
        mConnection = connection;
        // Stored per thread so concurrent calls through one factory each check the encoding of
        // their own reply.
        mThreadConnection.set(connection);
        // Both timeouts apply to every connection this factory opens.
        connection.setConnectTimeout(mConnectionTimeoutMs);
        connection.setReadTimeout(mReadTimeoutMs);
        setConnectionProperties(connection, HessianSerializationProtocol1.getInstance(), mApplicationProtocol,
                mUseGzipOutputStream);
        return connection;
    }

    static void setConnectionProperties(URLConnection connection, SerializationProtocol serializationProtocol,
            ApplicationProtocol applicationProtocol, boolean useGzipOutputStream) {
        // Headers tell the server which serialization and application protocols the request uses;
        // the content type comes from the serialization protocol.
        connection.setRequestProperty("syrobex-serialization-protocol", serializationProtocol.getName());
        connection.setRequestProperty("syrobex-application-protocol", applicationProtocol.getName());
        connection.setRequestProperty("content-type", serializationProtocol.getContentType());
        // The gzip content-encoding header is sent only when the caller asks for compressed
        // requests.
        if (useGzipOutputStream) {
            connection.setRequestProperty("content-encoding", "gzip");
        }
    }

    static void attachStackTrace(Throwable exception) {
        // The list is copied into an ArrayList because the list from Arrays.asList is fixed-size
        // and addAll would fail on it.
        List<StackTraceElement> stackList = new ArrayList<StackTraceElement>(Arrays.asList(exception.getStackTrace()));
        // A fresh exception captures the current thread's stack, so the local frames, this helper
        // included, are appended after the frames the exception already carried.
        Exception e = new Exception();
        stackList.addAll(Arrays.asList(e.getStackTrace()));
        // The combined trace replaces the old one on the same exception object, which the caller
        // then rethrows.
        exception.setStackTrace(stackList.toArray(new StackTraceElement[stackList.size()]));
    }
}
