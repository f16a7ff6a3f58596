/*
 * Supplies the server URL, user id and session id used for user service calls.
 */
package com.syrobex.viewer.im;

import java.net.URL;

public interface ServerConnectionInfo
{
    URL getServerUrl();

    String getUserId();

    String getSessionId();
}
