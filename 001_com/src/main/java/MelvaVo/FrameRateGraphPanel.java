/*
 * Draws a scrolling frame-rate graph into an off-screen image that paint copies to the panel. The
 * listener callback stores the latest FrameRateData, rebuilds the buffer and font metrics when the
 * size changes, and requests a repaint. Paint then redraws the labels, the grid and three
 * GraphSeries histories. On each paint the grid shifts one pixel, and a series normally gains one
 * sample.
 */
package MelvaVo;

import com.syrobex.volumerendering.lib.client.FrameRate;
import com.syrobex.volumerendering.lib.client.FrameRate.FrameRateData;
import com.syrobex.volumerendering.lib.client.FrameRate.FrameRateListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * This panel is used for the frame rate graph.
 */
class FrameRateGraphPanel extends JPanel implements FrameRateListener
{
    // buffering
    private int panelWidth;
    private int panelHeight;
    private BufferedImage buffer;
    private Graphics2D bufferGraphics;

    // Font of the text labels.
    private Font labelFont = new Font("Times New Roman", Font.PLAIN, 11);

    // Scrolling gridlines
    private int gridOffset;

    // graph series
    private GraphSeries deltaSeries = new GraphSeries(Color.yellow);
    private GraphSeries averageSeries = new GraphSeries(Color.green);
    private GraphSeries slidingSeries = new GraphSeries(Color.orange);

    // text metrics
    private int ascent;
    private int descent;

    // graph drawing
    private Rectangle graphBounds = new Rectangle();

    private Line2D line = new Line2D.Float();

    private Color gridColor = new Color(46, 139, 87); // Sea Green.

    private FrameRateData frameRateData;

    /**
     * Creates the graph panel.
     */
    public FrameRateGraphPanel(FrameRateMonitorAction aMonitorAction)
    {
        super();
        setBackground(Color.black);
    }

    /**
     * This is the FrameRateListener interface method.
     *
     * @param aFrameRate is the data provider.
     */
    public void frameRateDataChanged(FrameRate aFrameRate)
    {
        // Updates are dropped while the panel is off screen, so the stored data and buffer stay
        // unchanged.
        if (!isShowing())
        {
            return;
        }

        frameRateData = aFrameRate.getFrameRateData();

        Dimension d = getSize();

        if (d.width != panelWidth || d.height != panelHeight)
        {
            panelWidth = d.width;
            panelHeight = d.height;
            buffer = (BufferedImage)createImage(panelWidth, panelHeight);
            bufferGraphics = buffer.createGraphics();
            bufferGraphics.setFont(labelFont);

            FontMetrics fm = bufferGraphics.getFontMetrics(labelFont);
            ascent = fm.getAscent();
            descent = fm.getDescent();
        }

        repaint();
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(135, 80);
    }

    public void paint(Graphics g)
    {
        if (bufferGraphics == null)
        {
            return;
        }

        bufferGraphics.setBackground(getBackground());
        bufferGraphics.clearRect(0, 0, panelWidth, panelHeight);
        bufferGraphics.setColor(Color.green);

        bufferGraphics.drawString(String.valueOf(frameRateData.mAverageFramesPerSecond) + "avg fps", 4, ascent + .5f);
        bufferGraphics.drawString(String.valueOf(frameRateData.mSlidingFramesPerSecond) + "sliding fps", 4, panelHeight - descent);

        // Constants for graph layout.
        float fontHeight = ascent + descent;
        float graphFraction = (panelHeight - fontHeight * 2 - .5f);

        bufferGraphics.setColor(gridColor);
        int x = 30;
        // With the preferred 135x80 size and, say, ascent 10 and descent 3, the graph box is x 30,
        // y 13, width 100, height 53.
        int y = (int)fontHeight;
        int width = panelWidth- x - 5;
        int height = (int)graphFraction;
        graphBounds.setRect(x, y, width, height);
        bufferGraphics.draw(graphBounds);

        // The step is kept positive so that small graphs do not loop forever.
        int i = Math.max(1, height / 10);

        // A height of 53 gives a step of 5 and lines at y 13, 18, and so on up to 63.
        for (int j = y; j <= height + y; j = j + i)
        {
            line.setLine(x, j, x + width, j);
            bufferGraphics.draw(line);
        }

        i = Math.max(1, width / 15);

        // The vertical step is width/15, which is 6 for width 100. gridOffset counts down once per
        // paint and resets to the step when it reaches 0, so the lines drift left and wrap: 6, 5,
        // down to 1, then 6 again.
        if (gridOffset == 0)
        {
            gridOffset = i;
        }

        for (int k = gridOffset + x; k < width + x; k = k + i)
        {
            line.setLine(k, y, k, y + height);
            bufferGraphics.draw(line);
        }

        --gridOffset;

        deltaSeries.offset = (int)(height * frameRateData.mCurrentDelta / 100000000.);
        drawSeries(x, width, height, deltaSeries);

        // Values are scaled to the graph height, fps by /100 and the delta by /100,000,000. Height
        // 53 and 30 average fps give offset 15 (15.9 truncated), which is stored as sample
        // 53-15=38.
        averageSeries.offset = (int)(height * frameRateData.mAverageFramesPerSecond / 100.);
        drawSeries(x, width, height, averageSeries);

        slidingSeries.offset = (int)(height * frameRateData.mSlidingFramesPerSecond / 100.);
        drawSeries(x, width, height, slidingSeries);

        g.drawImage(buffer, 0, 0, this);
    }

    /**
     * Keeps up to samples.length values, one per pixel column of the graph width, and draws them
     * right-aligned against the graph's right edge.
     */
    private void drawSeries(int aLeftMargin, int aWidth, int aHeight, GraphSeries aGraphSeries)
    {
        // The first call only allocates the history, so this series draws nothing on that paint.
        if (aGraphSeries.samples == null)
        {
            aGraphSeries.samples = new int[aWidth];
            aGraphSeries.sampleCount = 0;
        }
        else if (aGraphSeries.samples.length != aWidth)
        {
            // On a width change the history is carried over and nothing is drawn. A short history
            // is kept from its start; otherwise the last entries of the old array are kept.
            int[] reset = null;

            if (aGraphSeries.sampleCount < aWidth)
            {
                reset = new int[aGraphSeries.sampleCount];
                System.arraycopy(aGraphSeries.samples, 0, reset, 0, reset.length);
            }
            else
            {
                reset = new int[aWidth];
                System.arraycopy(aGraphSeries.samples, aGraphSeries.samples.length - reset.length, reset, 0, reset.length);
                // The count is set two below the new length, which is the count at which appends
                // start shifting.
                aGraphSeries.sampleCount = reset.length - 2;
            }

            aGraphSeries.samples = new int[aWidth];
            System.arraycopy(reset, 0, aGraphSeries.samples, 0, reset.length);
        }
        else
        {
            bufferGraphics.setColor(aGraphSeries.color);
            // The new sample goes in at sampleCount, but the loop draws only the indices below it,
            // so the sample shows on the next paint.
            aGraphSeries.samples[aGraphSeries.sampleCount] = aHeight - aGraphSeries.offset;

            // Width 100 and 40 samples start drawing at x 30+100-40=90.
            int offset = aLeftMargin + aWidth - aGraphSeries.sampleCount;

            for (int i = 0; i < aGraphSeries.sampleCount; ++i, ++offset)
            {
                if (i != 0)
                {
                    if (aGraphSeries.samples[i] != aGraphSeries.samples[i - 1])
                    {
                        bufferGraphics.drawLine(offset - 1, aGraphSeries.samples[i - 1], offset, aGraphSeries.samples[i]);
                    }
                    else
                    {
                        bufferGraphics.fillRect(offset, aGraphSeries.samples[i], 1, 1);
                    }
                }
            }

            // At two below the length the oldest value is shifted out and the count drops. The
            // count then alternates between length-3 and length-2, and the write index stays in
            // range.
            if (aGraphSeries.sampleCount + 2 == aGraphSeries.samples.length)
            {
                for (int i = 1; i < aGraphSeries.sampleCount; ++i)
                {
                    aGraphSeries.samples[i - 1] = aGraphSeries.samples[i];
                }

                --aGraphSeries.sampleCount;
            }
            else
            {
                ++aGraphSeries.sampleCount;
            }
        }
    }
}
