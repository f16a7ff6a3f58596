/*
 * Tool panel for one view that lays out a single GridBag row, left to right: the play controls, a
 * spacer, the speed slider, another spacer and the loop-mode buttons. A lock button is added after
 * these, and the result is wrapped for the view. The player reaches this class through the
 * superclass constructor and is read back as controller.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.CineFrameRate;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

class CineSpeedPanel extends AbstractImageToolPanel
{
    final ImageView view;
    final SpeedControlFactory factory;
    
    CineSpeedPanel(final SpeedControlFactory factory, final CinePlaybackModel cinePlayer, final ImageView view) {
        super(cinePlayer);
        this.factory = factory;
        this.view = view;
    }
    
    @Override
    public JComponent getComponent() {
        final JPanel panel = this.createPanel();
        final GridBagBuilder setFill = new GridBagBuilder().setLocation(0, 0).setAnchor(17).setFill(0, 0.0, 0.0).setInsets(1, 2, 1, 2).setSize(1, 1);
        panel.add(PlayControlPanel.createPanel(this.controller), setFill.setLocation(0, 0).getConstraints());
        panel.add(new SpacerPanel(20), setFill.setLocation(1, 0).setInsets(0, 0, 0, 0).setFill(2, 0.01, 0.0).getConstraints());
        // The inherited state builds the slider from the controller, a CineFrameRate of 4.0 marked
        // DEFAULT, and the speed range from SpeedControlFactory.createSpeedModel.
        panel.add(this.state.createPanel(this.controller, new CineFrameRate(4.0, CineFrameRate.FrameRateSource.DEFAULT), SpeedControlFactory.createSpeedModel()), setFill.setLocation(2, 0).setInsets(1, 1, 1, 1).setFill(2, 0.9, 0.0).getConstraints());
        panel.add(new SpacerPanel(20), setFill.setLocation(3, 0).setInsets(0, 0, 0, 0).setFill(2, 0.01, 0.0).getConstraints());
        final JPanel panel2 = CineButtonPanel.createPanel(this.controller);
        // A zero minimum size lets the layout shrink the loop-mode buttons when the row is short
        // of space.
        panel2.setMinimumSize(new Dimension());
        panel.add(panel2, setFill.setLocation(4, 0).getConstraints());
        panel.add(this.createLockButton());
        return wrapPanel(panel, this.view);
    }
}
