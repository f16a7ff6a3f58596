/*
 * Creates the panel showing one preview item with the given list of overlays.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.util.List;

import javax.swing.JPanel;

public interface ProtocolPanelFactory
{
    JPanel createPanel(ProtocolItem2 preview, List overlays);
}
