/*
 * Action listener that, on each click, sets on the wrapped MPR handler the fixed image planes it
 * was built with.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class PlanesActionListener implements ActionListener {

    private final MprActionHandler target;

    private final ImagePlanes imagePlanes;

    @Override
    public void actionPerformed(ActionEvent e) {
        target.setImagePlanes(imagePlanes);
    }

}
