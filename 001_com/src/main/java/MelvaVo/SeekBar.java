/*
 * Horizontal seek bar built on JProgressBar: pressing or dragging the mouse sets the value from
 * the pointer's x position, and painting is delegated to SeekBarUI, whose cached tracker image is
 * dropped when the height changes.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class SeekBar extends JProgressBar
{
    public SeekBar(BoundedRangeModel model)
    {
        super(model);
        setForeground(Color.lightGray);
        setBackground(Color.black);
        setStringPainted(false);
        addMouseListener(new SeekBarPressListener(this));
        addMouseMotionListener(new SeekBarDragListener(this));
    }

    public void setPreferredHeight(int height)
    {
        getTrackUI().setPreferredHeight(height);
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        // The tracker image is sized to the old height, so it is cleared before a resize to a new
        // height.
        if (getHeight() != height) {
            getTrackUI().clearTrackerImage();
        }
        super.setBounds(x, y, width, height);
    }

    private SeekBarUI getTrackUI()
    {
        // The cast holds because updateUI always installs a SeekBarUI.
        return (SeekBarUI) getUI();
    }

    @Override
    public void updateUI()
    {
        setUI(SeekBarUI.createUI(this));
    }

    void seekToMouse(MouseEvent e)
    {
        final Point trackerPosition = e.getPoint();

        final int positionRange = this.getMaximum();
        int offset = this.getMinimum();
        int range = positionRange - offset;
        // The offset is scaled in double before the cast to avoid integer truncation. Example: min
        // -100, max 100, left inset 0, track width 400 and x 300 give 300 × 200 / 400 − 100 = 50.
        int seekPosition = (int)((double)(trackerPosition.x - getInsets().left) * range / getTrackWidth()) + offset;

        this.setValue(seekPosition);
    }

    private int getTrackWidth()
    {
        return getWidth() - getInsets().left - getInsets().right;
    }

    public static void main(String[] args)
    {
        final JFrame app = new JFrame();
        // Value 0, extent 0, range -100 to 100; each later change prints the value.
        final SeekBar seekBar = new SeekBar(new DefaultBoundedRangeModel(0, 0, -100, 100));
        seekBar.setValue(25);
        seekBar.setPreferredSize(new Dimension(400, 20));
        seekBar.setStringPainted(true);

        app.getContentPane().setLayout(new FlowLayout());
        app.getContentPane().add(seekBar);
        app.getContentPane().setBackground(Color.black);
        app.setSize(200, 100);
        app.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        app.pack();
        app.setVisible(true);

        seekBar.addChangeListener(new SeekBarChangeLogger());
    }
}
