/*
 * Action listener that calls reset on the wrapped MPR handler for every action event it receives.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class ResetActionListener implements ActionListener {

    private final MprActionHandler target;

    @Override
    public void actionPerformed(ActionEvent e) {
        target.reset();
    }
}
