/*
 * Wraps a COM server object so Java can call two of its methods. changeStudy forwards patient ID,
 * accession and flags to ChangeStudy as variants, and ping calls Ping and returns its boolean
 * reply. The two class-ID strings go to the superclass, one for the server and one for its event
 * sink.
 */
package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Java - Com32 ServerObject interface for calling JX2 interfaces.
 */
public class MiradaXdJx2Bridge
extends AbstractCom32ServerObject {
    private static final String serverClsid = "{26AEE9FA-92DA-4DD8-8BA7-881EB9875FDF}";
    private static final String eventSinkClsid = "{9C8E6AE1-ADF0-4406-A8C1-BE83FA545CA8}";

    public MiradaXdJx2Bridge() {
        super(serverClsid, eventSinkClsid);
    }

    /*
	 * Patient_Id | Accession Number | Flags
	 */
    public void changeStudy(String patientId, String accession, String flags)
    throws JComException {
        DebugManager.getDefault().printTrace("Invoking JX2 ChangeStudy with patientId: [" + patientId + "] accession: [" + accession + "] flags: [" + flags + "]");
        this.invokeMethod("ChangeStudy", new JComVariant(patientId), new JComVariant(accession), new JComVariant(flags));
    }

    public boolean ping()
    throws JComException {
        boolean pong = invokeMethod("Ping").getBoolean();
        DebugManager.getDefault().printDebug("Pinged JX2 Integration, got pong?: [" + pong + "]");
        return pong;
    }
}
