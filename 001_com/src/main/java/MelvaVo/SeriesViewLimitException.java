/*
 * Thrown by Series2.loadDataset when a series with a reader has too many views.
 */
package MelvaVo;

public class SeriesViewLimitException extends Exception
{

    public SeriesViewLimitException(String seriesInstanceUid, int viewCount)
    {
        super("Series " + seriesInstanceUid + " has " + viewCount + " views.  Cannot set a series reader with multiple views.");
    }
}
