/*
 * Stand-in for the speech recognition vendor's editor control (not served): the report editor
 * ActiveX control. No COM control is behind it, so asking its dispatch object for the editor
 * interface fails with a JComException.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComActiveXObject;
import ezjcom.JComException;
import ezjcom.JComObject;

public class CdsEditorCtrl extends JComActiveXObject {

    public void addJComEventListener(_ICdsEditorEvents listener) throws JComException {
        _JComAddEventListener(listener);
    }

    public JComObject getICdsEditorCtrlDispatch() {
        return this;
    }
}
