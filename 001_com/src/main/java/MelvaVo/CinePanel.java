/*
 * Builds the cine playback toolbar for an image view as one grid-bag row. From left to right it
 * holds play/pause, seek bar, spacer, speed control, spacer and lock button. The row is then
 * wrapped together with the view. The playback controller passed to the superclass drives every
 * control.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.CineFrameRate;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JPanel;

class CinePanel extends AbstractImageToolPanel {
    final ImageView view;
    final int frameCount;
    final CineFrameRate frameRate;
    /**
     * Kept so the panel has its creating factory.
     */
    final CinePanelFactory factory;

    CinePanel(CinePanelFactory factory, CinePlaybackModel controller, ImageView view, int frameCount, CineFrameRate frameRate) {
        super(controller);
        this.factory = factory;
        this.view = view;
        this.frameCount = frameCount;
        this.frameRate = frameRate;
    }

    @Override
    public JComponent getComponent() {
        // A new panel and new child controls are built on each call.
        JPanel panel = createPanel();
        // One builder is mutated cell by cell, so settings carry over. The lock button at column 5
        // inherits the zero insets and horizontal fill with weight 0.01 set for the spacer at
        // column 4.
        GridBagBuilder builder = new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0, 0).setInsets(1, 2, 1, 2).setSize(1, 1);

        panel.add(PlayPausePanelFactory.createPlayPausePanel(this.controller),
                builder.setLocation(0, 0).getConstraints());
        panel.add(SeekBarPanel.createPanel(this.controller, view, this.frameCount),
                builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 0.5, 0).getConstraints());
        panel.add(new SpacerPanel(20),
                builder.setLocation(2, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, .01, 0)
                        .getConstraints());
        // The speed control comes from the inherited state object. It gets a fresh slider config
        // from CinePanelFactory.createSpeedModel each time.
        panel.add(this.state.createPanel(this.controller, frameRate, CinePanelFactory.createSpeedModel()),
                builder.setLocation(3, 0).setInsets(1, 1, 1, 1).setFill(GridBagConstraints.HORIZONTAL, 0.5, 0)
                        .getConstraints());
        panel.add(new SpacerPanel(10),
                builder.setLocation(4, 0).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 0.01, 0).getConstraints());
        panel.add(this.createLockButton(), builder.setLocation(5, 0).getConstraints());
        return wrapPanel(panel, view);
    }

}
