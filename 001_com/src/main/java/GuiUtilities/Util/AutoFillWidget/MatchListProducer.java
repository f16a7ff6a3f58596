package GuiUtilities.Util.AutoFillWidget;

/**
 * Interface for anything that produces a list of Strings to complete an
 * AutoFillBox.
 */
public interface MatchListProducer
{
    /**
     * Send the updated match list information to the consumer as presumably the
     * users keys have been updated.
     *
     * @param matchString The string to match
     * @param consumer    the consumer object that will accept results.
     */
    void sendMatchString(String matchString, MatchListConsumer consumer);
}
