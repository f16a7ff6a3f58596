/*
 * Immutable value pairing a protocol wire id with a command wire id. Equality and hash code use
 * both ids, so it works as a map key for finding messages.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Objects;

/**
 * The protocol and command wire ids that name a message on the wire.
 */
public final class WireIds {

    private final int mProtocolWireId;
    private final int mCommandWireId;

    public WireIds(int protocolWireId, int commandWireId) {
        mProtocolWireId = protocolWireId;
        mCommandWireId = commandWireId;
    }

    public int getProtocolWireId() {
        return mProtocolWireId;
    }

    public int getCommandWireId() {
        return mCommandWireId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WireIds && ((WireIds) other).mProtocolWireId == mProtocolWireId
                && ((WireIds) other).mCommandWireId == mCommandWireId;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mProtocolWireId, mCommandWireId);
    }

    @Override
    public String toString() {
        // Renders as protocol/command; for example, protocol 3 and command 7 give 3/7.
        return mProtocolWireId + "/" + mCommandWireId;
    }
}
