/*
 * Non-protocol combo entry supplying its own scaled cell component and the action run when it is
 * chosen.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.Action;
import javax.swing.JComponent;

interface ComboItem
{
    JComponent createComponent(ScaleFactor scaleFactor);

    Action getAction();
}
