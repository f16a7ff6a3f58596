/*
 * Shared icon factory that gives every protocol item the same icon, with no secondary icon and no
 * anchor.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.IconLoader;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import javax.swing.ImageIcon;

public class DefaultIconFactory implements IconFactory {
    static final DefaultIconFactory INSTANCE = new DefaultIconFactory();
    static final String iconFileName = "ot.png";

    public static DefaultIconFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public ImageIconWrapper createIconWrapper(ProtocolItem2 protocolItem) {
        
        // IconLoader.loadIcon is called on every request, and the item argument is never
        // consulted.
        ImageIcon primaryIcon = IconLoader.loadIcon(iconFileName);
        return new ImageIconWrapper(primaryIcon, null, null);
    }

    @Override
    public ImageIconWrapper.ImageAnchor anchorFor(ProtocolItem2 item) {
        return null;
    }
}
