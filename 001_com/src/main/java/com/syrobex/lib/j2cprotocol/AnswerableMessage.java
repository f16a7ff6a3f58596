package com.syrobex.lib.j2cprotocol;

/**
 * Defines the interface that any message that requires an "Answer" message 
 * must implement.
 **/

public interface AnswerableMessage
{
    /** 
     * Method that creates the appropriate Answer Message.  
     * Each message must know how to answer itself - thereby the need for a
     * double dispatch.
     * @exception J2cProtocolException
     * @param association The Association from which the message came.
     * @return Message Object to be sent to the other end.
     */
     
    public abstract Message createAnswerMessage(Association association) 
                                                throws J2cProtocolException;
}
