/*
 * Client-side series reply message whose processing step is empty, so handling a received reply
 * through an association has no effect.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.SeriesReplyMessage;

public class ClientSeriesReplyMessage extends SeriesReplyMessage {

    @Override
    public void process(Association association) throws J2cProtocolException {
    }
}
