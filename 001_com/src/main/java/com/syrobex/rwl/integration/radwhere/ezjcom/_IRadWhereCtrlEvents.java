/*
 * Abstract callback type for the control's events, with one method per event, registered through
 * RadWhereCtrl.addJComEventListener. Report events carry accession numbers, a document id, an
 * operation code, a success flag and error text.
 */
package com.syrobex.rwl.integration.radwhere.ezjcom;

import ezjcom.JComEventListener;
import ezjcom.JComException;

public abstract class _IRadWhereCtrlEvents
    extends JComEventListener {

    static {
        System.loadLibrary("JRadWhereAx");
    }

    public abstract void OpenStudy(String studyId, String accessionNumber);

    public abstract void AccessionNumbersChanged(String accessionNumbers, String documentId,
                                                 int operation, boolean succeeded, String szErrorMessage, String szErrorDetail);

    public abstract void ReportClosed(String accessionNumbers, String documentId, int operation,
                                      boolean succeeded, String szErrorMessage, String szErrorDetail);

    public abstract void ReportOpened(String accessionNumbers, String documentId, int operation,
                                      boolean succeeded, String szErrorMessage, String szErrorDetail);

    public abstract void Terminated();

    public abstract void UserLoggedIn(String szMessage);

    public abstract void UserLoggedOut(String szMessage);

    public _IRadWhereCtrlEvents() {
        try {
            __JComEventListenerInit();
        } catch (JComException e) {
            // A native init failure becomes an unchecked RuntimeException holding only the message
            // text, so subclass constructors need no throws clause, but the original exception is
            // not chained as the cause.
            throw new RuntimeException(e.toString());
        }
    }

    private native boolean __JComEventListenerInit()
        throws JComException;
}
