/*
 * Exposes a selection's protocol views, grid and exact-match status, and redeclares equals and
 * hashCode.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Grid;

import java.util.List;

public interface ProtocolSelection
{
    public List<ProtocolItem2> getProtocols();

    Grid getGrid();

    boolean isExactMatch();

    @Override
    public int hashCode();

    @Override
    public boolean equals(Object obj);
}
