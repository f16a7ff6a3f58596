/*
 * Operations that drive the bridge process: launch starts it, then login, openReport and logout
 * each send one command, failing with RadWhereBridgeException.
 */
package com.syrobex.rwl.integration.radwhere;

import com.syrobex.rwl.integration.radwhere.DefaultRadWhereBridgeClient.RadWhereBridgeException;

import java.io.IOException;

public interface RadWhereBridgeClientInterface {

    void launch() throws IOException;

    void login(String username, String password) throws RadWhereBridgeException;

    void logout() throws RadWhereBridgeException;

    void openReport(String accessionNumber) throws RadWhereBridgeException;

}
