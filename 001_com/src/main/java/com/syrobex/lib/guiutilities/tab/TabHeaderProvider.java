/*
 * Implemented by tab page components that supply their own tab header.
 */
package com.syrobex.lib.guiutilities.tab;

public interface TabHeaderProvider {
    public TabHeader getTabHeader();
}
