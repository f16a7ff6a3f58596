/*
 * JAX-WS SOAP handler that adds a TOKEN header carrying the configured token to outgoing messages
 * and lets incoming messages and faults pass unchanged. The raw MessageContext overrides cast and
 * delegate to the SOAPMessageContext overloads, which hold the logic.
 */
package com.ge.med.awinvoker;

import java.util.Set;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

public class AWTokenHandler implements SOAPHandler {

    private String token;

    public AWTokenHandler() {
        this.token = null;
    }

    public AWTokenHandler( String token ) {
        setToken( token );
    }

    public void setToken( String token ) {
        this.token = token;
    }

    @Override
    public void close( MessageContext arg0 ) {

    }

    @Override
    public Set getHeaders() {
        return null;
    }

    @Override
    public boolean handleFault( MessageContext arg0 ) {
        return handleFault( (SOAPMessageContext)arg0 );
    }

    @Override
    public boolean handleMessage( MessageContext arg0 ) {
        return handleMessage( (SOAPMessageContext)arg0 );
    }

    public boolean handleFault( SOAPMessageContext context ) {
        return true;
    }

    public boolean handleMessage( SOAPMessageContext context ) {

        SOAPMessage message = context.getMessage();

        // This key is the standard outbound-direction property; inbound messages skip the header
        // step and return true.
        Boolean isOutbound = (Boolean)context.get( "javax.xml.ws.handler.message.outbound" );

        if ( isOutbound.booleanValue() ) {
            // Without a token, or when building the header fails, false is returned, which stops
            // normal handler-chain processing of the message.
            if ( token == null ) return false;
            try {
                SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
                // createName takes local name TOKEN, an empty prefix and the namespace URI "ns".
                envelope.addHeader().addHeaderElement( envelope.createName( "TOKEN", "", "ns" ) ).setValue( token );
                // saveChanges commits the header edit to the message before it is sent.
                message.saveChanges();
            }
            catch ( SOAPException e ) {
                return false;
            }
        }
        return true;
    }

}
