/*
 * Produces a Smack Message on demand for callers that need one built later.
 */
package com.syrobex.viewer.im.model;

import org.jivesoftware.smack.packet.Message;

public interface MessageSupplier {

    Message createMessage();
}
