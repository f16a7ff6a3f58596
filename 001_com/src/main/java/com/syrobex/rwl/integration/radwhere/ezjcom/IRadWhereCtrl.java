/*
 * Exposes the methods of a COM interface to Java as native calls through the ezjcom bridge,
 * loading the JRadWhereAx native library when the class is first initialized. Every constructor is
 * private, so instances come only from _ezjcomCoerceObject or from RadWhereCtrl's native object
 * factory. The native __JComLoad binds a Java instance to a COM object and reports whether that
 * object supports this interface. Properties appear as get/set pairs such as getMinimized and
 * setMinimized, and the report and order methods take accession numbers, document identifiers or
 * order XML as plain strings.
 */
package com.syrobex.rwl.integration.radwhere.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

import java.lang.ref.Reference;

public class IRadWhereCtrl
    extends JComObject {

    static {
        // Loading in a static initializer makes the native methods resolvable before any instance
        // exists; if the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("JRadWhereAx");
    }

    /**
     * @return true if Started successfully, false otherwise
     */
    public native boolean Start()
        throws JComException;

    public native void Login(String szUserName, String szPassword)
        throws JComException;

    public native void CreateNewReport(String szAccessionNumbers)
        throws JComException;

    /**
     * @return Return true if a user is logged in, false otherwise
     */
    public native boolean getLoggedIn()
        throws JComException;

    public native void Logout()
        throws JComException;

    public native void StartListening()
        throws JComException;

    public native void StopListening()
        throws JComException;

    public native String getAccessionNumbers()
        throws JComException;

    public native void AssociateOrders(String szOrdersXML)
        throws JComException;

    public native void CloseReport(boolean vbSave, boolean vbPromptOnClose)
        throws JComException;

    public native void DissociateOrders(String szOrdersXML)
        throws JComException;

    /**
     * @return true if minimized
     */
    public native boolean getMinimized()
        throws JComException;

    public native void setMinimized(boolean vbMinimize)
        throws JComException;

    public native void OpenReport(String szAccessionNumbers, String szDocUID)
        throws JComException;

    public native void PreviewOrders(String szOrdersXML, String szDocumentID)
        throws JComException;

    public native void Terminate()
        throws JComException;

    /**
     * @return return the user from which the control is running under
     */
    public native String getUserName()
        throws JComException;

    /**
     * @return return the site from which the control is running under
     */
    public native String getSiteName()
        throws JComException;

    /**
     * @return true if always on top
     */
    public native boolean getAlwaysOnTop()
        throws JComException;

    public native void setAlwaysOnTop(boolean vbAlwaysOnTop)
        throws JComException;

    public native void Stop()
        throws JComException;

    private IRadWhereCtrl() {}

    private IRadWhereCtrl(Reference ref) {}

    /**
     * Passes false as releaseFlag, whereas RadWhereCtrl passes true, and reports an unsupported
     * interface as ClassCastException rather than JComException.
     */
    private IRadWhereCtrl(JComObject comObj)
        throws JComException {
        if (!__JComLoad(comObj, false)) {
            throw new ClassCastException
                ("Object/interface passed does not support \"IRadWhereCtrl\"");
        }
    }

    /**
     * Public way to view a generic JComObject through this interface; fails with
     * ClassCastException when the object does not support it.
     */
    public static IRadWhereCtrl _ezjcomCoerceObject(JComObject comObject)
        throws JComException {
        return new IRadWhereCtrl(comObject);
    }

    /**
     * Package-private so that RadWhereCtrl can call it on the object returned by __JComNewObj;
     * returns false when the COM object lacks this interface.
     */
    native boolean __JComLoad(JComObject comObject, boolean releaseFlag) throws JComException;
}
