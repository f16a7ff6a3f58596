package com.syrobex.lib.com32bridge;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * A COM object reached through the 32-bit COM server, named by its class id and interface id.
 * Methods and properties are called by name once connected.
 */
public abstract class AbstractCom32ServerObject {

    private final String mCoClassIid;

    private final String mInterfaceIid;

    private final AbstractCom32ServerEventObject mEventHandler;

    private Com32ServerInstance.Connection mConnection;

    protected AbstractCom32ServerObject(String coClassIid, String interfaceIid) {
        this(coClassIid, interfaceIid, null);
    }

    /**
     * @param eventHandler receives the object's events; null when they are not wanted
     */
    protected AbstractCom32ServerObject(String coClassIid, String interfaceIid, AbstractCom32ServerEventObject eventHandler) {
        mCoClassIid = coClassIid;
        mInterfaceIid = interfaceIid;
        mEventHandler = eventHandler;
    }

    /**
     * Creates a new instance of the COM object.
     */
    public synchronized void connect() throws JComException {
        connect(false);
    }

    /**
     * Attaches to the instance of the COM object that is already running.
     */
    public synchronized void connectToActiveInstance() throws JComException {
        connect(true);
    }

    private void connect(boolean activeInstance) throws JComException {
        if (mConnection == null) {
            mConnection = Com32ServerInstance.connect(mCoClassIid, mInterfaceIid, activeInstance,
                mEventHandler == null ? null : mEventHandler.getComClassMethodDefinition());
        }
    }

    public synchronized void disconnect() throws JComException {
        if (mConnection != null) {
            Com32ServerInstance.Connection connection = mConnection;
            mConnection = null;
            connection.close();
        }
    }

    protected JComVariant invokeMethod(String name, JComVariant... arguments) throws JComException {
        return getConnection().invoke(name, arguments);
    }

    protected void putProperty(String name, JComVariant value) throws JComException {
        getConnection().putProperty(name, value);
    }

    protected JComVariant getProperty(String name) throws JComException {
        return getConnection().getProperty(name);
    }

    private synchronized Com32ServerInstance.Connection getConnection() throws JComException {
        if (mConnection == null) {
            throw new JComException("Not connected to COM object " + mCoClassIid);
        }
        return mConnection;
    }
}
