package GuiUtilities.Util.AutoFillWidget;

/**
 * Interface for anything that accepts a list of Strings to complete an
 * AutoFillBox.
 */
public interface MatchListConsumer
{
    /**
     * Called when the match list information has been updated by the
     * MatchListProducer.
     *
     * @param matchListInfo the object used to determine the elements that
     *                      match the supplied text
     */
    void updateMatchList(MatchListInfo matchListInfo);
}
