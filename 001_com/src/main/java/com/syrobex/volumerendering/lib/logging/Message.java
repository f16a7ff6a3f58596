package com.syrobex.volumerendering.lib.logging;

/**
 * A log message: its level, its text with placeholders numbered from {1}, and the names of the
 * parameters that fill them, in placeholder order.
 */
public class Message {

    public enum Type {
        /** Information shown whatever the logging level. */
        ALWAYS,
        INFO,
        WARNING,
        ERROR
    }

    /**
     * Implemented by the enums that list the messages of one area.
     */
    public interface MessageEnum {
        Message getMessage();
    }

    private final Type mType;
    private final String mBody;
    private final String[] mKeys;

    public Message(Type type, String body, String... keys) {
        mType = type;
        mBody = body;
        mKeys = keys.clone();
    }

    public Type getType() {
        return mType;
    }

    public String getBody() {
        return mBody;
    }

    public String[] getKeys() {
        return mKeys.clone();
    }
}
