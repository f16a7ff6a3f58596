package GuiUtilities.Util.AutoFillWidget;

import StringUtilities.StringCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class takes a list of words and returns to the consumer all words that
 * start with the supplied string, ignoring case.
 */
public class AlphabeticMatchListProducer implements MatchListProducer
{
    /**
     * List of strings to match against.
     */
    private final List mWordList;

    /**
     * Create a new MatchListProducer using the supplied list of default
     * elements. The list will be sorted so that the matches are found
     * alphabetically.
     * @param list the list to use for the default matches.
     */
    public AlphabeticMatchListProducer(List list)
    {
        this(list, true);
    }

    /**
     * Create a new MatchListProducer using the supplied list of default
     * elements.
     * @param list the list to use for the default matches.
     * @param sort if true then the list will be sorted so that the matches are
     *             found alphabetically.
     */
    public AlphabeticMatchListProducer(List list, boolean sort)
    {
        // Copies the caller's list, so sorting never reorders it and later changes to it don't
        // alter the matches.
        mWordList = new ArrayList(list);
        if (sort) {
            // Sorting ignores case, the same way the prefix test below does, so matching words
            // stay next to each other.
            Collections.sort(mWordList, String.CASE_INSENSITIVE_ORDER);
        }
    }

    /**
     * Send the words matching the string to the consumer.
     *
     * @param matchString the string to match
     * @param consumer    object that will accept the updated results
     */
    public void sendMatchString(String matchString, MatchListConsumer consumer)
    {
        consumer.updateMatchList(retrieveMatchList(matchString));
    }

    /**
     * Retrieve the match list information that contains
     * all of the strings in the default list if the string is empty,
     * otherwise all the words that start with the string.
     *
     * @param matchString the string to match
     * @return object that contains the match list information
     */
    private MatchListInfo retrieveMatchList(String matchString)
    {
        final List list = new ArrayList();
        // An empty match string returns every word.
        if (StringCheck.isStringEmpty(matchString)) {
            list.addAll(mWordList);
        } else {
            Iterator iterator = mWordList.iterator();
            while (iterator.hasNext()) {
                String word = (String) iterator.next();
                // Both sides are lower-cased, so the test ignores case. For example, "ab" matches
                // "Abdo" and "Abdomen" but not "123". Every element must be a String or the cast
                // fails.
                if (word.toLowerCase().startsWith(matchString.toLowerCase())) {
                    list.add(word);
                }
            }
        }
        return new MatchListInfo()
        {
            public List getFirstList()
            {
                return list;
            }

            public List getSecondList()
            {
                // The second list is always empty, so the consumer never draws a break line for
                // this producer.
                return Collections.EMPTY_LIST;
            }
        };
    }
}
