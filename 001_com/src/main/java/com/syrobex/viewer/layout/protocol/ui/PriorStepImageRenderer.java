/*
 * Paints a protocol step image with its priors. On each paint, it builds a step panel from the
 * protocol model, the current prior list and an overlay panel factory for the given scale. It then
 * renders that panel off screen into the supplied graphics with antialiasing. Rendering failures
 * are logged, not thrown.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Image.RenderingUtilities;

import MelvaVo.Painter;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ImageStep;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class PriorStepImageRenderer implements Painter {

    private final ProtocolPriors model;

    /**
     * Starts empty, so painting before setPriors shows the step without priors.
     */
    private ImmutableList priors = ImmutableList.of();

    public PriorStepImageRenderer(ImageStep protocol, boolean indicatePriors, ImmutableList priors) {
        this(protocol, indicatePriors);
        setPriors(priors);
    }

    public PriorStepImageRenderer(ImageStep protocol, boolean indicatePriors) {
        this(new ProtocolPriors(protocol, indicatePriors));
    }

    public PriorStepImageRenderer(ProtocolPriors priors) {
        this.model = priors;
    }

    public void setPriors(ImmutableList priors) {
        this.priors = priors;
    }

    @Override
    public void paint(Graphics2D g, int width, int height, ScaleFactor scaleFactor) {
        // The panel is rebuilt on every paint, so a change from setPriors or a new scale factor
        // shows on the next paint.
        JPanel stepImageComp = StepPanelFactory.createStepPanel(model, priors, new PriorPanelFactory(scaleFactor));
        EventQueueUtilities.ensureEventDispatcherThread();

        Graphics2D canvas = (Graphics2D) g.create();
        try {
            canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Double buffering is switched off so the panel draws straight into the supplied
            // canvas during off-screen rendering.
            RenderingUtilities.setDoubleBuffered(stepImageComp, false);
            RenderingUtilities.renderOffScreen(canvas, stepImageComp, width, height);
        } catch (Exception e) {
            DebugManager.getDefault().printException("Error rendering realized step image component", e);
        } finally {
            canvas.dispose();
        }
    }
}
