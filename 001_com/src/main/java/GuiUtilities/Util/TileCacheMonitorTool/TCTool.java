package GuiUtilities.Util.TileCacheMonitorTool;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Diagnostic window that charts memory use over time, one sample a second, kept in a
 * {@link RingBuffer}. Constructing it opens the window; closing the window stops sampling.
 * <p>
 * The JAI in this build keeps no tile cache that can be asked for its use, so the chart follows the
 * memory held by the Java heap, which is where cached tiles live.
 */
public class TCTool extends JFrame {

    static final int SAMPLE_COUNT = 120;
    static final int SAMPLE_PERIOD_MILLIS = 1000;
    private static final float BYTES_PER_MEGABYTE = 1024f * 1024f;

    private final RingBuffer mUsedMegabytes = new RingBuffer(SAMPLE_COUNT);
    private final JLabel mStatus = new JLabel(" ");
    private final Chart mChart = new Chart();
    private final Timer mTimer;

    /**
     * Opens the monitor on the event thread.
     */
    public TCTool() {
        super("Tile Cache Monitor");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        mStatus.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        getContentPane().add(mChart, BorderLayout.CENTER);
        getContentPane().add(mStatus, BorderLayout.SOUTH);

        mTimer = new Timer(SAMPLE_PERIOD_MILLIS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                sample();
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                mTimer.stop();
            }
        });

        sample();
        pack();
        mTimer.start();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setLocationRelativeTo(null);
                setVisible(true);
            }
        });
    }

    /**
     * Records the memory in use now and repaints.
     */
    void sample() {
        Runtime runtime = Runtime.getRuntime();
        float used = (runtime.totalMemory() - runtime.freeMemory()) / BYTES_PER_MEGABYTE;
        float max = runtime.maxMemory() / BYTES_PER_MEGABYTE;
        mUsedMegabytes.write(used);
        mChart.setMaximum(max);
        mStatus.setText(String.format("Used %.1f MB of %.1f MB", used, max));
        mChart.repaint();
    }

    RingBuffer getSamples() {
        return mUsedMegabytes;
    }

    /**
     * Line chart of the samples, oldest at the left, scaled to the heap maximum.
     */
    private final class Chart extends JComponent {
        private float mMaximum = 1f;

        Chart() {
            setPreferredSize(new Dimension(360, 160));
            setOpaque(true);
        }

        void setMaximum(float maximum) {
            mMaximum = Math.max(maximum, 1f);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                int width = getWidth();
                int height = getHeight();
                g2.setColor(Color.BLACK);
                g2.fillRect(0, 0, width, height);
                g2.setColor(new Color(0, 80, 0));
                for (int y = height / 4; y < height; y += height / 4 > 0 ? height / 4 : height) {
                    g2.drawLine(0, y, width, y);
                }

                int count = mUsedMegabytes.getCount();
                if (count < 2) {
                    return;
                }
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setStroke(new BasicStroke(1.5f));
                g2.setColor(Color.GREEN);
                float step = (float) width / (SAMPLE_COUNT - 1);
                int first = SAMPLE_COUNT - count;
                int previousX = 0;
                int previousY = 0;
                for (int i = 0; i < count; i++) {
                    int x = Math.round((first + i) * step);
                    int y = height - 1 - Math.round(mUsedMegabytes.read(i) / mMaximum * (height - 1));
                    if (i > 0) {
                        g2.drawLine(previousX, previousY, x, y);
                    }
                    previousX = x;
                    previousY = y;
                }
            }
            finally {
                g2.dispose();
            }
        }
    }
}
