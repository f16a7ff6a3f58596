/*
 * Stand-in for the speech recognition vendor's client library (not served): converts object
 * identifiers to and from their text form.
 */
package com.mmodal.cds;

public final class ObjectIdTools {
    private ObjectIdTools() {
    }

    public static ObjectId construct(String text) {
        return text == null ? null : new ObjectId(text);
    }

    public static String toString(ObjectId id) {
        return id == null ? null : id.toString();
    }
}
