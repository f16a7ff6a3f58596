/*
 * Immutable pair of integer x and y offsets plus a flipped flag, fixed in the constructor and read
 * only through the getters.
 */
package MelvaVo;

public class DisplayOffset
{
    private final int offsetX;
    private final int offsetY;
    private final boolean flipped;

    public DisplayOffset(int offsetX, int offsetY, boolean flipped)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flipped = flipped;
    }

    public int getOffsetX()
    {
        return offsetX;
    }

    public int getOffsetY()
    {
        return offsetY;
    }

    public boolean isFlipped()
    {
        return flipped;
    }
}
