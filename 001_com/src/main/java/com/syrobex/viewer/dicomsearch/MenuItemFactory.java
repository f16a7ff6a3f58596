/*
 * Turns each AeInfo into a menu item backed by a StoreAction. The item is labelled with that
 * target's display name and sends the selected studies there through the shared SendToExtender.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.dicomstorage.AeInfo;

import javax.swing.JMenuItem;

import org.apache.commons.collections.Transformer;

class MenuItemFactory
        implements Transformer
{
    final SendToExtender feature;

    MenuItemFactory(SendToExtender feature)
    {
        this.feature = feature;
    }

    public Object transform(Object input)
    {
        AeInfo aeTitle = (AeInfo) input;
        return new JMenuItem(new StoreAction(feature, aeTitle));
    }
}
