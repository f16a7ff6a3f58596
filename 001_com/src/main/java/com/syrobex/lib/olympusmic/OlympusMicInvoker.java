/*
 * Wraps a COM object so that each public method invokes one named method through invokeMethod of
 * the base class. It then turns the returned variant into a plain Java value.
 */
package com.syrobex.lib.olympusmic;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * This class serves as the communication layer with the Olympus COM component, invoking its methods by name.
 */
public class OlympusMicInvoker extends AbstractCom32ServerObject {

    public OlympusMicInvoker( OlympusMicEventHandler handler ) {
        super( "{BB5A6659-0AE4-4D24-9E84-9B01AA301863}", "{4EF9F698-1860-4922-BC05-4C7C424F2319}", handler );
    }

    public void openOlympusMic() throws JComException {
        invokeMethod( "Initialize" );
    }

    public void closeOlympusMic() throws JComException{
        invokeMethod( "Terminate" );
    }

    public int getDeviceCount() throws JComException {
        JComVariant result = invokeMethod( "DeviceCount" );
        // A reply that is not an int gives 0, the same result as no devices connected.
        return result.isInt() ? result.getInt() : 0;
    }

    public OlympusMicModel getConnectedModel() throws JComException {
        JComVariant result = invokeMethod( "GetConnectedModel" );
        // A reply that is not a string passes null, which OlympusMicModel.get maps to UNKNOWN, as
        // it does any unlisted name.
        return OlympusMicModel.get( result.isString() ? result.getString() : null );
    }
}
