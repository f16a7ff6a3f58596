/*
 * Tests one table row, given by its view index, as ProtocolRowFilter interprets it.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

public interface RowPredicate {
    boolean matches(int row);
}
