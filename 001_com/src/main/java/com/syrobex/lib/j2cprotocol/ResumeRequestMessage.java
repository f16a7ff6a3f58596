/*
 * Models a resume request that carries no payload: reading and writing transfer no bytes, and
 * receiving one passes control to the association's resume handling.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * Resume Request Message Class.
 *
 */
public class ResumeRequestMessage extends Message {
    /**
     * default constructor
     */
    public ResumeRequestMessage() {
    }

    @Override
    public void read(DataInputStream inStream)
    throws IOException, J2cProtocolException {
    }

    @Override
    public void write(DataOutputStream outStream)
    throws IOException, J2cProtocolException {
    }

    @Override
    public int getLength() {
        // Zero, matching read and write, which transfer no bytes.
        return 0;
    }

    @Override
    public int getCode() {
        return 14;
    }

    /**
     * Final, so subclasses cannot replace this hand-off to the association on input.
     */
    @Override
    public final void updateAssociationOnInput(Association association)
    throws J2cProtocolException {
        association.handleResumeRequest();
    }
}
