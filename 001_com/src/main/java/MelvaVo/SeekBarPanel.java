/*
 * Builds a seek bar for n frames inside a black CardLayout panel. The bar and the player are
 * linked both ways: SeekBarChangeListener moves the player when the bar changes, and a
 * SeekBarPosition listener on the player moves the bar's model when the frame changes. Mouse
 * presses and releases on the bar fire stacking-session events for the view.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;

public class SeekBarPanel
{
    public static JPanel createPanel(final CinePlaybackModel cinePlayer, final ImageView imageView, final int n) {
        final BoundedRangeModel rangeModel = createRangeModel(n);
        final SeekBar seekBar = new SeekBar(rangeModel);
        seekBar.addChangeListener(new SeekBarChangeListener(cinePlayer, rangeModel));
        seekBar.setPreferredSize(new Dimension(200, 25));
        seekBar.setPreferredHeight(seekBar.getPreferredSize().height);
        seekBar.addMouseListener(createMouseListener(imageView));
        // This syncs the bar to the player's current frame. The change listener is already
        // attached, so a nonzero index fires it once with the same value.
        seekBar.setValue(cinePlayer.getFrameIndex());
        cinePlayer.addListener(createPosition(rangeModel));
        final JPanel panel = new JPanel();
        panel.setLayout(new CardLayout());
        panel.setBackground(Color.BLACK);
        panel.add(seekBar, "seekbar");
        return panel;
    }
    
    private static MouseListener createMouseListener(final ImageView imageView) {
        final BaseViewerFrame mainframe = imageView.getMainframe();
        return new ViewMouseAdapter(mainframe, imageView);
    }
    
    private static CinePlaybackListener createPosition(final BoundedRangeModel boundedRangeModel) {
        return new SeekBarPosition(boundedRangeModel);
    }
    
    /**
     * The range covers one step per frame, from 0 to n minus 1. For example, n = 10 gives 0 to 9,
     * starting at 0.
     */
    private static BoundedRangeModel createRangeModel(final int n) {
        new DefaultBoundedRangeModel();
        final BoundedRangeModel rangeModel = new DefaultBoundedRangeModel();
        rangeModel.setMinimum(0);
        rangeModel.setMaximum(n - 1);
        rangeModel.setValue(0);
        return rangeModel;
    }
}
