/*
 * Shows the card named after the new page number, so a PageCardPanel follows its PageModel.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

class CardSwitchListener implements PageChangeListener {
    final PageCardPanel panel;

    CardSwitchListener(PageCardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPageChanged(int page) {
        panel.cardLayout.show(panel, "" + page);
    }
}
