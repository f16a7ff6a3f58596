package com.syrobex.lib.com32bridge;

import ezjcom.JComException;
import ezjcom.JComVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The 32-bit COM server process that hosts the COM objects, and the open connections to it. The
 * server is a Windows program; where it cannot run, connecting fails with a JComException that
 * the callers report and continue from.
 */
public final class Com32ServerInstance {

    /**
     * An open connection to one COM object in the server.
     */
    interface Connection {

        JComVariant invoke(String method, JComVariant[] arguments) throws JComException;

        void putProperty(String name, JComVariant value) throws JComException;

        JComVariant getProperty(String name) throws JComException;

        void close() throws JComException;
    }

    private static final List<Connection> sConnections = new ArrayList<Connection>();

    private Com32ServerInstance() {
    }

    static synchronized Connection connect(String coClassIid, String interfaceIid, boolean activeInstance,
        ComClassMethodDefinition events) throws JComException {
        throw new JComException("The 32-bit COM server is not available on this platform; cannot "
            + (activeInstance ? "attach to " : "create ") + coClassIid + " (" + interfaceIid + ")");
    }

    /**
     * Closes every open connection, as the application exits.
     */
    public static synchronized void shutdownCom32Server() throws JComException {
        List<Connection> open = new ArrayList<Connection>(sConnections);
        sConnections.clear();
        for (Connection connection : open) {
            connection.close();
        }
    }
}
