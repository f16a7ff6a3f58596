package com.syrobex.lib.serialization.client;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * A remote service at a path below a server URL, reached through one of the serialization
 * protocols it accepts and one of its application protocols. Application protocols are listed in
 * order of preference, newest first; the proxy speaks the first one and implements its service API.
 */
public class Service {
    private final String mPath;
    private final AbstractSerializationProtocol mDefaultSerializationProtocol;
    private final List mSerializationProtocols;
    private final List mApplicationProtocols;

    public Service(String path, AbstractSerializationProtocol defaultSerializationProtocol,
            List serializationProtocols, List applicationProtocols) {
        mPath = path;
        mDefaultSerializationProtocol = defaultSerializationProtocol;
        mSerializationProtocols = serializationProtocols;
        mApplicationProtocols = applicationProtocols;
    }

    /**
     * The user name and password (or session token) travel as query parameters of the service URL.
     */
    public Object createProxy(URL serverUrl, String username, String password)
            throws UnsupportedProtocolException, ServiceException {
        if (!mSerializationProtocols.contains(mDefaultSerializationProtocol)) {
            throw new UnsupportedProtocolException("Serialization protocol " + mDefaultSerializationProtocol
                    + " is not accepted by service " + mPath);
        }
        if (mApplicationProtocols.isEmpty()) {
            throw new UnsupportedProtocolException("No application protocol for service " + mPath);
        }
        ApplicationProtocol protocol = (ApplicationProtocol) mApplicationProtocols.get(0);
        URL serviceUrl = createServiceUrl(serverUrl, username, password);
        return mDefaultSerializationProtocol.getClient().createProxy(protocol, serviceUrl, true);
    }

    URL createServiceUrl(URL serverUrl, String username, String password) throws ServiceException {
        String base = serverUrl.toExternalForm();
        String path = mPath.startsWith("/") ? mPath.substring(1) : mPath;
        StringBuilder url = new StringBuilder(base);
        if (!base.endsWith("/")) {
            url.append('/');
        }
        url.append(path);
        try {
            if (username != null) {
                url.append("?user=").append(URLEncoder.encode(username, "UTF-8"));
                if (password != null) {
                    url.append("&password=").append(URLEncoder.encode(password, "UTF-8"));
                }
            }
            return new URL(url.toString());
        } catch (MalformedURLException e) {
            throw new ServiceException("Invalid service URL " + url, e);
        } catch (UnsupportedEncodingException e) {
            throw new ServiceException("Cannot encode credentials", e);
        }
    }

    public String toString() {
        return mPath + " " + mApplicationProtocols;
    }
}
