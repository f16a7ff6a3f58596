package Viewer.Imaging.MeasurementTools;

/**
 * A run of whole pixels from start to end, both included; an end below the start is empty.
 */
public class RowRange {

    private final int start;
    private final int end;

    public RowRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /** The number of pixels in the run, 0 when it is empty. */
    public int getLength() {
        return Math.max(0, end - start + 1);
    }
}
