/*
 * Icon factory that yields neither an icon nor an anchor, so an OverlayPainter using it falls back
 * to drawing the item's label text.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

final class NullIconFactory implements IconFactory {

    @Override
    public ImageIconWrapper createIconWrapper(ProtocolItem2 item) {
        
        return null;
    }

    @Override
    public ImageIconWrapper.ImageAnchor anchorFor(ProtocolItem2 item) {
        return null;
    }
}
