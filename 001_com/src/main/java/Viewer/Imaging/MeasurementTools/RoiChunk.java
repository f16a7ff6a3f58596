package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

/**
 * A small contiguous run of a region of interest on a single slice: this many
 * consecutive pixels starting at a single pixel.
 */
public class RoiChunk
{
    private final ImageId imageId;
    private final Point start; // in pixel coordinates
    /**
     * Not checked here; a zero or negative length gives a run that RoiStatistics skips as empty.
     */
    private final int length;  // in pixels

    /** Create a chunk of length pixels, starting at (x, y) on the image imageId. */
    public RoiChunk(ImageId imageId, Point point, int length)
    {
        this.imageId = imageId;
        // The point is cloned so later changes to the caller's Point cannot move this chunk.
        this.start = (Point)point.clone();
        this.length = length;
    }

    /** Get the id of the image this chunk belongs to. */
    public ImageId getImageId()
    {
        return this.imageId;
    }

    /** Get the starting x coordinate of this chunk. */
    public int getStartX()
    {
        return this.start.x;
    }

    /** Get the starting y coordinate of this chunk. */
    public int getStartY()
    {
        return this.start.y;
    }

    /** Get the length of this chunk. */
    public int getLength()
    {
        return this.length;
    }

    @Override
    public String toString()
    {
        // Point.toString prints both coordinates, e.g. "RoiChunk: 5 pixels starting at
        // java.awt.Point[x=3,y=7]".
        return "RoiChunk: " + this.length + " pixels starting at " + this.start;
    }
}
