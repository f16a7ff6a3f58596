/*
 * Holds one frame-rate graph line's sample history, fill count, colour and latest offset.
 */
package MelvaVo;

import java.awt.Color;

class GraphSeries
{
    public int[] samples;
    public int sampleCount;
    public Color color;
    public int offset;

    public GraphSeries(Color aColor)
    {
        color = aColor;
    }
}
