package GuiUtilities.Util.AutoFillWidget;

import java.util.List;

/**
 * Interface for providing the match list information.
 * <p/>
 * The first list represents the list of strings that applies most directly with
 * what the user has typed, while the second list represents other pertinent
 * information. For example if our autoComplete function was to work for typing
 * last names... The first list would represent a list of names in the aplhabet
 * that matched what the user has been typing and the second list would
 * represent other names in the alphabet that the user can select from. An
 * empty second list would indicate that the user had typed a correct name with
 * no other selectable values, where as an empty first list indicates there are
 * no possible matchings for those letters.
 */
public interface MatchListInfo
    {
    /**
     * A MatchListInfo that contains no matches.
     */
    MatchListInfo EMPTY = new EmptyMatchListInfo();

    /**
     * Obtain the first list that contains the elements that most closely match
     * the supplied text.  The elements within the list should have a toString()
     * method that is meaningful since the text will most likely be "printed out"
     * from this list.
     *
     * @return a list of objects
     */
    List getFirstList();

    /**
     * Obtain the second list that contains the logically relavant elements based
     * on the supplied text.  The elements within the list should have a toString
     * method that is meaningful since the text will most likely be "printed out"
     * from this list.  A MatchListConsumer will display the elements within its
     * second list below a break line in order to differentiate it from the first
     * list of elements.
     *
     * @return A list of objects, empty if all the objects are within the first
     *         list.
     */
    List getSecondList();
}
