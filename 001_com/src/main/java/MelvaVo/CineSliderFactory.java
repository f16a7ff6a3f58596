/*
 * Builds a black panel with two icon buttons and a frame-rate slider, and ties the slider to a
 * cine player in both directions. Slider changes go through SliderValueListener, which maps the
 * model index to a frame rate and sets it on the player. In the other direction, the player's
 * current rate is mapped back to an index to set the starting value. A PlaybackStateListener,
 * built from a FrameDurationPoller and the slider, is registered on the player. The caller
 * receives only the panel, and every listener stays attached to the player and the model.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.CineFrameRate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * This builder class constructs the JPanel containing the cine speed slider
 */

public class CineSliderFactory {

    private static final Color LABEL_COLOR = Color.LIGHT_GRAY;
    private static final Color BACKGROUND_COLOR = Color.BLACK;
    private static final ImageIcon PLUS_ICON = IconLoader.loadIcon("plus.png");      // NON-NLS-1
    private static final ImageIcon MINUS_ICON = IconLoader.loadIcon("minus.png");   // NON-NLS-1

    public static JPanel createPanel(CinePlaybackModel player, CineFrameRate frameRateSource, CineSliderConfig config) {

        BoundedRangeModel model = config.getModel();

        // The mapper is built from the model maximum, the source's frame rate and the config speed
        // factor, and ExponentialScale decides how indices and rates correspond.
        FrameRateMapper frameRateMapper = new ExponentialScale(
                model.getMaximum(), frameRateSource.getValue(), config.getSpeedFactor());
        FrameRateSlider frameRateSlider =
                new FrameRateSlider(model, frameRateMapper, player.isPlaying(), frameRateSource.getSource());
        configureSlider(frameRateSlider, config);
        // The listener is added after the slider is configured, so each later value change,
        // including the setValue calls below, is mapped to a rate and pushed to the player.
        frameRateSlider.addChangeListener(new SliderValueListener(frameRateMapper, model, player));

        SeekBackwardAction seekBackwards = new SeekBackwardAction("", MINUS_ICON, model, config);
        SeekForwardAction seekForward = new SeekForwardAction("", PLUS_ICON, model, config);
        
        model.setValue(frameRateMapper.frameRateToIndex(player.getRate()));

        JPanel componentPanel = new JPanel();
        componentPanel.setBackground(Color.BLACK);
        // forwardButton holds the backward seek with the minus icon and backButton the forward
        // seek with the plus icon; grid columns 0 and 1 below place minus to the left of plus.
        IconButton forwardButton = new IconButton(seekBackwards);
        IconButton backButton = new IconButton(seekForward);
        forwardButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        backButton.setAlignmentY(Component.CENTER_ALIGNMENT);

        // A zero minimum size lets GridBagLayout shrink the buttons when the panel is narrower
        // than their preferred size.
        forwardButton.setMinimumSize(new Dimension(0, 0));
        backButton.setMinimumSize(new Dimension(0, 0));


        componentPanel.setLayout(new GridBagLayout());

        // One builder serves all three adds: each add moves it to a new column, the buttons keep
        // no fill and weight 0, and only the slider gets horizontal fill with weight x 1 so it
        // absorbs extra width.
        GridBagBuilder gbb = new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0).setSize(1, 1);

        componentPanel.add(forwardButton, gbb.setLocation(0, 0).getConstraints());
        componentPanel.add(backButton, gbb.setLocation(1, 0).getConstraints());

        componentPanel.add(frameRateSlider, gbb.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        model.setValue(frameRateMapper.frameRateToIndex(player.getRate()));
        FrameDurationPoller listener = new FrameDurationPoller(player, frameRateSlider);
        player.addListener(new PlaybackStateListener(listener, frameRateSlider));
        return componentPanel;
    }

    private static void configureSlider(JSlider slider, CineSliderConfig config) {
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setSnapToTicks(config.isSnapToTicks());
        slider.setMajorTickSpacing(config.getMajorSpacing());
        slider.setMinorTickSpacing(config.getMinorSpacing());
        slider.setLabelTable(createLabelTable(config.getLabels()));
    }

    /**
     * Converts the raw map into the Dictionary that setLabelTable takes, turning each Integer key
     * into a slider position and each String value into a light grey JLabel. A key or value of
     * another type throws ClassCastException, and a null key throws NullPointerException.
     */
    private static Dictionary createLabelTable(Map labels) {
        Dictionary labelTable = new Hashtable();
        for (Iterator i = labels.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            labelTable.put(((Integer) entry.getKey()).intValue(), createLabel(((String) entry.getValue()), LABEL_COLOR));
        }
        return labelTable;
    }

    /**
     * Sets text and foreground; the black background shows only if the label is made opaque, which
     * this method does not do.
     */
    public static JLabel createLabel(String name, Color color) {
        JLabel label = new JLabel();
        label.setText(name);
        label.setForeground(color);
        label.setBackground(BACKGROUND_COLOR);
        return label;
    }
}
