package DataStructures;

/**
 * An immutable width and height in millimetres.
 */
public final class Size
{
    private final double mWidth;
    private final double mHeight;

    private Size(double width, double height)
    {
        mWidth = width;
        mHeight = height;
    }

    public static Size inMM(double width, double height)
    {
        return new Size(width, height);
    }

    /**
     * @return the width in millimetres.
     */
    public double getWidth()
    {
        return mWidth;
    }

    /**
     * @return the height in millimetres.
     */
    public double getHeight()
    {
        return mHeight;
    }

    @Override
    public String toString()
    {
        return mWidth + " x " + mHeight + " mm";
    }
}
