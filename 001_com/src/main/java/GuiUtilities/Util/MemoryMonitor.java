/*
 * Shows heap use as a scrolling bar graph. A Swing Timer calls sample every 500 ms; sample shifts
 * a fixed 200-slot history left, appends the newest used-to-max fraction and asks for a repaint.
 * paintComponent then draws a text line of current sizes and one bar per filled slot. The Timer
 * fires on the event dispatch thread, where painting also runs, so sample and paintComponent take
 * turns on the samples array.
 */
package GuiUtilities.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A live graph of the Java heap: the used share of the heap sampled every half second, with the
 * used and total sizes written above it. The sampling runs between surf.start() and surf.stop().
 */
public class MemoryMonitor extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The graph, sampled while started.
     */
    public final Surface surf = new Surface();

    public MemoryMonitor() {
        super(new BorderLayout());
        add(surf, BorderLayout.CENTER);
    }

    /**
     * Draws the sampled heap use.
     */
    public static class Surface extends JComponent {

        private static final long serialVersionUID = 1L;

        private static final int SAMPLE_MS = 500;

        private static final int HISTORY = 200;

        private final float[] mSamples = new float[HISTORY];

        private int mCount;

        private final Timer mTimer = new Timer(SAMPLE_MS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sample();
            }
        });

        Surface() {
            setPreferredSize(new Dimension(300, 150));
        }

        public void start() {
            mTimer.start();
        }

        public void stop() {
            mTimer.stop();
        }

        void sample() {
            Runtime runtime = Runtime.getRuntime();
            // The fraction is of maxMemory, not totalMemory: with 64 MB used and a 256 MB maximum
            // the sample is 0.25, and its bar fills a quarter of the graph height.
            float used = (float) (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory();
            // Drops the oldest sample at index 0 and moves the rest one slot left, so the newest
            // sample always lands in the last slot, at the right edge.
            System.arraycopy(mSamples, 1, mSamples, 0, HISTORY - 1);
            mSamples[HISTORY - 1] = used;
            // mCount counts filled slots, capped at HISTORY, so until 200 samples exist the paint
            // loop skips the leading empty slots.
            mCount = Math.min(HISTORY, mCount + 1);
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
            Runtime runtime = Runtime.getRuntime();
            // Shifting right by 20 turns bytes into whole megabytes, rounding down.
            long usedMb = (runtime.totalMemory() - runtime.freeMemory()) >> 20;
            g.setColor(Color.GREEN);
            g.drawString(usedMb + " MB used of " + (runtime.totalMemory() >> 20) + " MB (max " + (runtime.maxMemory() >> 20) + " MB)",
                4, g.getFontMetrics().getAscent() + 2);
            int top = g.getFontMetrics().getHeight() + 4;
            int height = getHeight() - top - 2;
            // Only the last mCount slots are drawn. Slot i sits at i*width/HISTORY: on a 300 pixel
            // wide graph, slot 10 is at x=15, and each bar is 300/200 rounded down, that is 1
            // pixel wide (never less than 1).
            for (int i = HISTORY - mCount; i < HISTORY; i++) {
                int x = i * getWidth() / HISTORY;
                // Bars grow upward from the bottom of the area below the text: a 0.5 sample with a
                // 100 pixel height starts at top+50 and is 50 pixels tall.
                int barHeight = Math.round(mSamples[i] * height);
                g.fillRect(x, top + height - barHeight, Math.max(1, getWidth() / HISTORY), barHeight);
            }
        }
    }
}
