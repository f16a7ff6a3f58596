package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.MatchListInfo;

import java.util.List;

/**
 * Represents a list of matches for auto fill listing, split into two lists. 
 */
class MatchListResult implements MatchListInfo
{
    /**
     * The first list of matches.
     */
    final List firstList;
        
    /**
     * Second list of matches.
     */
    final List secondList;
    
    /**
     * The parent producer.
     */
    final KeywordMatchProducer producer;

    /**
     * Construct a match result around the given two lists.
     */
    MatchListResult(KeywordMatchProducer producer, List firstList, List secondList)
    {
        // The lists are stored as given, so later changes to them show through this result.
        this.producer = producer;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    /**
     * Return the first list of matches.
     */
    public List getFirstList()
    {
        // This returns the user keyword matches.
        return firstList;
    }

    /**
     * Return the second list of matches.
     */
    public List getSecondList()
    {
        // This returns the other keyword matches, which are kept apart from the user's own.
        return secondList;
    }
}
