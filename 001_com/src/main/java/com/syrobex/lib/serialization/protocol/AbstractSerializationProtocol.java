package com.syrobex.lib.serialization.protocol;

/**
 * Names a serialization protocol after its class, as application protocols are named.
 */
public abstract class AbstractSerializationProtocol implements SerializationProtocol {
    public String getName() {
        return ProtocolUtils.getName(this);
    }

    public String getMajorVersion() {
        return ProtocolUtils.getMajorVersion(this);
    }

    public String toString() {
        return getName();
    }
}
