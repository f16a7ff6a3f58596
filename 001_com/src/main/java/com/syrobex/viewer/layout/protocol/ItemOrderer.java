package com.syrobex.viewer.layout.protocol;

/**
 * Source of layout updates that a step listens to while it is shown; the session's workflow
 * object hands it out.
 */
public interface ItemOrderer {

    void addListener(ProtocolListener listener);

    void removeListener(ProtocolListener listener);
}
