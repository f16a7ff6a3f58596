package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message of key/value string entries: on the wire a key and its value follow each other, and
 * an empty key ends the entries.
 */
public abstract class MapMessage extends Message {

    private final Map mEntries = new LinkedHashMap();

    protected MapMessage() {
    }

    /** A null value leaves the entry out, so it reads back as null. */
    public void addEntry(String key, String value) {
        if (value != null) {
            mEntries.put(key, value);
        }
    }

    /** The value of the key, or null if the message has no such entry. */
    public String getValue(String key) {
        return (String) mEntries.get(key);
    }

    public boolean containsKey(String key) {
        return mEntries.containsKey(key);
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        for (String key = readString(dataStream); key.length() > 0; key = readString(dataStream)) {
            addEntry(key, readString(dataStream));
        }
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        for (Iterator it = mEntries.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            writeString(dataStream, (String) entry.getKey());
            writeString(dataStream, (String) entry.getValue());
        }
        writeString(dataStream, "");
    }

    public int getLength() {
        int length = 2;
        for (Iterator it = mEntries.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            length += writeStringLength((String) entry.getKey()) + writeStringLength((String) entry.getValue());
        }
        return length;
    }

    @Override
    public String toString() {
        return getClass().getName() + " " + mEntries;
    }
}
