/*
 * Sends a message as a run of strings closed by an empty one; subclasses store what read collects
 * through addString and hand strings to write by index.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message made of strings, ended on the wire by an empty string.
 */
public abstract class GenericMessage extends Message {

    protected abstract void addString(String str);

    public abstract String getString(int i);

    public abstract int getNumberOfStrings();

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        // Stops at the first empty string, so an empty string can't be content: write would end
        // the message at it.
        for (String str = readString(dataStream); str.length() > 0; str = readString(dataStream)) {
            addString(str);
        }
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        for (int i = 0; i < getNumberOfStrings(); i++) {
            writeString(dataStream, getString(i));
        }
        writeString(dataStream, "");
    }

    public int getLength() {
        // The 2 counts the empty terminator that write adds after the strings.
        int length = 2;
        for (int i = 0; i < getNumberOfStrings(); i++) {
            length += writeStringLength(getString(i));
        }
        return length;
    }
}
