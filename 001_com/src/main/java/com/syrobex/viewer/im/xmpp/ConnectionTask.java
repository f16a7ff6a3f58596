/*
 * A unit of connection work whose execute may throw XMPPException.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

interface ConnectionTask {

	public void execute() throws XMPPException;

}
