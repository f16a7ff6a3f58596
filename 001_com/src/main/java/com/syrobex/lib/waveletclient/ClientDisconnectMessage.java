/*
 * Handles a disconnect by tracing its status and description on the association; no other state
 * changes.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

public class ClientDisconnectMessage extends DisconnectMessage
{

    @Override
    public void process(Association association) throws J2cProtocolException
    {
        association.trace( "Status = " + getStatus() );
        association.trace( "Description = " + getDescription() );
    }

}
