/*
 * Creates the ActiveX COM object through ezjcom and gives access to its IRadWhereCtrl interface
 * and its event listeners. The constructor first asks native code to create the object; only if
 * that succeeds does __JComInitialize build an IRadWhereCtrl and bind it to this object. A failed
 * binding leaves the interface field null, so the error surfaces later, when getIRadWhereCtrl
 * throws.
 */
package com.syrobex.rwl.integration.radwhere.ezjcom;

import ezjcom.JComActiveXContainer;
import ezjcom.JComActiveXObject;
import ezjcom.JComException;

import java.lang.ref.Reference;

public class RadWhereCtrl
    extends JComActiveXObject {

    static {
        System.loadLibrary("JRadWhereAx");
    }

    /**
     * Set only during construction; null when binding failed in __JComInitialize.
     */
    IRadWhereCtrl _intfIRadWhereCtrl;

    public IRadWhereCtrl getIRadWhereCtrl()
        throws JComException {
        if (_intfIRadWhereCtrl == null) {
            throw new JComException
                ("Interface not supported by COM object.  Check for version mismatch.  If version is OK, on \"Advanced\" page select \"Object Creation\"");
        }
        return _intfIRadWhereCtrl;
    }

    public void addJComEventListener(_IRadWhereCtrlEvents jcomEventListener)
        throws JComException {
        _JComAddEventListener(jcomEventListener);
    }

    public void removeJComEventListener(_IRadWhereCtrlEvents jcomEventListener)
        throws JComException {
        _JComRemoveEventListener(jcomEventListener);
    }

    public RadWhereCtrl()
        throws JComException {

        // The default constructor passes false for both comCreate and comEvents.
        this(false, false);
    }

    public RadWhereCtrl(boolean comCreate, boolean comEvents)
        throws JComException {
        if (!__JComCreateObject(comCreate, comEvents)) {
            throw new JComException
                ("Object creation failed for COM object \"RadWhereCtrl\"");
        }
        // Runs only after creation has succeeded, since binding needs the native object.
        __JComInitialize();
    }

    private native Object __JComNewObj(Class interfaceClass);

    private void __JComInitialize()
        throws JComException {
        _intfIRadWhereCtrl = (IRadWhereCtrl)__JComNewObj(IRadWhereCtrl.class);
        if (!_intfIRadWhereCtrl.__JComLoad(this, true)) {
            // Cleared rather than thrown, so construction still completes and the failure shows up
            // only in getIRadWhereCtrl.
            _intfIRadWhereCtrl = null;
        }
    }

    private RadWhereCtrl(Reference ref) {}

    public void setActiveXContainer(JComActiveXContainer container)
        throws JComException {
        // Hands this control to the container to host it.
        container.setActiveX(this);
    }

    private native boolean __JComCreateObject(boolean comCreate, boolean comEvents) throws JComException;

    private static native String __JComGetGUID();

    private native Object[] __RemoteEventAdd(String strEventName);
}
