/*
 * Action listener that enables the wrapped MPR handler on every event and never disables it.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class EnableActionListener implements ActionListener {

    private final MprActionHandler target;

    @Override
    public void actionPerformed(ActionEvent e) {
        target.setEnabled(true);
    }

}
