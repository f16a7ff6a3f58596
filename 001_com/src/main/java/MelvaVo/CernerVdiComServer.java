/*
 * Client for a COM server object whose two class-ID strings are handed to
 * AbstractCom32ServerObject. Both searches go through sendSearch, which sets the ACCN and MRN
 * properties and then invokes UpdateNotification with ACCESSIONSEARCH. The field a search does not
 * use is set to an empty string, so a patient search sends an empty ACCN and an accession search
 * an empty MRN.
 */
package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class CernerVdiComServer extends AbstractCom32ServerObject
{
    public static final String FIRST_CLSID = "{F18A49FF-2E54-11D2-8324-00C0E30034B2}";
    public static final String SECOND_CLSID = "{8993327E-4BDA-11D2-8381-00C0E30034B2}";

    public CernerVdiComServer()
    {
        super( FIRST_CLSID, SECOND_CLSID);
    }

    public void searchAccession( String accessionNumber) throws JComException
    {
        sendSearch( accessionNumber, "");
    }

    public void searchPatient( String patientId) throws JComException
    {
        sendSearch( "", patientId);
    }
    
    private void sendSearch( String accessionNumber, String patientId) throws JComException
    {
        putProperty( "ACCN", new JComVariant( accessionNumber));
        putProperty( "MRN", new JComVariant( patientId));
        invokeMethod( "UpdateNotification", new JComVariant( "ACCESSIONSEARCH"));
    }
}
