/*
 * Shows a contact's email, location and phone as one row of key/value panels, rebuilt from scratch
 * on each update. Blank values are shown as "--".
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JPanel;

class ContactInfoPanel extends JPanel {
    public ContactInfoPanel() {
        super(new GridBagLayout());
        setOpaque(true);

        // Building with nulls up front makes all three fields show dashes before any details
        // arrive.
        rebuild(null, null, null);
    }

    public void setDetails(String email, String location, String phone) {
        rebuild(email, location, phone);
    }

    private static String orDash(String value) {
        return StringCheck.isStringBlank(value) ? "--" : value;
    }

    private void rebuild(String email, String location, String phone) {
        removeAll();

        // The linked map keeps insertion order, which fixes the columns left to right: Email at 0,
        // Location at 1, Phone at 2.
        Map<String, String> map = Maps.newLinkedHashMap();
        map.put("Email", orDash(email));
        map.put("Location", orDash(location));
        map.put("Phone", orDash(phone));

        int gridx = 0;
        GridBagBuilder gb = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.NORTHWEST);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            add(KeyValuePanelFactory.buildKeyValuePanel(entry.getKey(), entry.getValue(), false), gb.setLocation(gridx++, 0).getConstraints());
        }

        // The children are replaced after the panel may already be on screen, so layout and
        // painting must be refreshed.
        revalidate();
        repaint();
    }
}
