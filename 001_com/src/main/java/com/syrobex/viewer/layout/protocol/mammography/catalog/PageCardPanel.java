/*
 * Holds one NavigablePagePanel per page of a PageModel as cards named by page number. It registers
 * a CardSwitchListener, so page changes in the model show the matching card.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.CardLayout;
import java.util.List;

import javax.swing.JPanel;

class PageCardPanel extends JPanel {

    private final PageModel pages;
    final CardLayout cardLayout;

    public PageCardPanel(PageModel pages, List dataSetTypes) {
        this.pages = pages;
        this.cardLayout = new CardLayout();
        setLayout(cardLayout);

        for (int i = 0; i < this.pages.getPages().size(); i++) {
            ProtocolItem2 item = (ProtocolItem2) this.pages.getPages().get(i);
            // Each card gets its own index and the total count for enabling its buttons; the card
            // name must match what CardSwitchListener shows.
            add(new NavigablePagePanel(new PageIndex(i, this.pages.getPages().size()), item, dataSetTypes, pages), "" + i);
        }

        // PageModel keeps only one listener, so this replaces any listener set earlier.
        this.pages.setListener(new CardSwitchListener(this));
    }
}
