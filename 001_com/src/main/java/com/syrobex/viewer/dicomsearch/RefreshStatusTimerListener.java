/*
 * Ticks on the controller's ten-second Swing timer and updates the status line. Once the refresh
 * interval has passed since the last update it shows the searching status; otherwise it describes
 * the time since the last update and until the next one.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshStatusTimerListener implements ActionListener {

    final SearchController controller;

    RefreshStatusTimerListener(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Same as now > lastUpdateTime + interval. With an interval of 300000, last update 1000000
        // and now 1350000: 300000 − 1350000 + 1000000 = −50000, below zero, so the searching
        // status is shown.
        if ((controller.settings.getRefreshInterval() - System.currentTimeMillis() + controller.lastUpdateTime) < 0) {
            controller.statusView.showStatus(DicomSearchUtils.SEARCHING_STATUS);
        } else {
            String msg = SearchController.describeLastUpdate(controller.lastUpdateTime, controller.lastUpdateTime +
                    controller.settings.getRefreshInterval());
            controller.statusView.showStatus(DicomSearchUtils.lastSearchTimeStatus(msg));
        }
    }
}
