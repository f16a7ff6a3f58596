package GuiUtilities.Util.AutoFillWidget;

import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@code MatchListInfo} that contains no matches.
 */
final class EmptyMatchListInfo implements MatchListInfo
{
    public List getFirstList()
    {
        // Both lists are empty, so a consumer hides its popup and draws no break.
        return Collections.EMPTY_LIST;
    }

    public List getSecondList()
    {
        return Collections.EMPTY_LIST;
    }
}
