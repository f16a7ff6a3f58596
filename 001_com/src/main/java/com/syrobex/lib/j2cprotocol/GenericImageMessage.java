package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message containing the raw information from which an image may be
 * constructed. Sub-classes hold the logic specific to the type of image.
 *
 */
public abstract class GenericImageMessage extends ImageMessage {

    /**
     * Constructs an image message.
     */
    protected GenericImageMessage() {
        super();        
    }

    /**
     * Adds string to message.
     *
     * @param str
     */
    protected abstract void addString(String str);

    /**
     * Returns String referenced by index
     * @param i position in message
     * @return String
     */
    public abstract String getString(int i);

    /**
     * Returns the number of strings in the message
     * @return The number of strings in the message
     */
    public abstract int getNumberOfStrings();

    /**
     * Reads the image index followed by strings from the stream, until an
     * empty string signals the end of the strings.
     * @throws IOException
     */
    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        // Wire layout: a 4-byte image index, then strings, ending with an empty string.
        setImageIndex(dataStream.readInt());
        while (true) {
            String str = readString(dataStream);
            // An empty string ends the list, so addString never receives an empty string from the
            // stream.
            if (str.length() == 0) {
                break;
            } else {
                try {
                    addString(str);
                } catch (IllegalArgumentException e) {
                    // Convert to a J2cProtocolException and re-throw
                    J2cProtocolException exc = new J2cProtocolException(e.toString());
                    exc.setStackTrace(e.getStackTrace());
                    throw exc;
                }
            }
        }
    }

    /**
     * Writes the image message data content to the stream.
     */
    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeInt(getImageIndex());
        int nstr = getNumberOfStrings();
        for (int i = 0; i < nstr; i++) {
            // A subclass must not return an empty string here, or the reader would stop early and
            // lose the strings after it.
            writeString(dataStream, getString(i));
        }
        writeString(dataStream, "");
    }

    /**
     * Returns the length of this message's data content, including the
     * strings and their lengths.
     * @return message length
     */
    public int getLength() {
        // For example, one 3-character string adds 2 + 3, giving 6 + 5 = 11.
        int strlen = 4 + 2;  // 4: image index, 2: end of strings
        int nstr = getNumberOfStrings();
        for (int i = 0; i < nstr; i++) {
            strlen += writeStringLength(getString(i));
        }
        return strlen;

    }

    /**
     * Returns information about this message's content.
     * @return A string describing this message
     */
    public String toString() {
        int nstr = getNumberOfStrings();
        StringBuffer descr = new StringBuffer();
        descr.append(this.getClass().getName());
        descr.append(" (image ");
        descr.append(getImageIndex());
        descr.append(", ");
        descr.append(nstr);
        descr.append(" elements)");
        for (int i = 0; i < nstr; i++) {
            descr.append("\n   " + getString(i));
        }
        return descr.toString();
    }

}
