package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.MatchListConsumer;
import GuiUtilities.Util.AutoFillWidget.MatchListInfo;
import GuiUtilities.Util.AutoFillWidget.MatchListProducer;

import com.syrobex.datamodels.teachingfile.KeywordMatches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Sends a list of keyword matches to a MatchListConsumer. 
 */
class KeywordMatchProducer implements MatchListProducer
{
    /**
     * The set of known keywords. 
     */
    private KeywordMatches keywords;
    
    KeywordMatchProducer(KeywordMatches keywords) {
        this.keywords = keywords;
    }
    
    /**
     * Match all known keywords starting with the given
     * prefix and send the results as a MatchListInfo to the give consumer.
     */
    public void sendMatchString(String prefix, MatchListConsumer consumer) {
        // Blank or whitespace-only input clears the match list instead of matching every keyword.
        prefix = StringUtils.trimToNull(prefix);
        if (prefix == null) {
            consumer.updateMatchList(MatchListInfo.EMPTY);
        } 
        else {
            List firstList = filterKeywords(prefix, keywords.getUserKeywords());
            List secondList = filterKeywords(prefix, keywords.getOtherKeywords());
            // User keywords go first and other keywords second, so the consumer can show the two
            // groups apart.
            MatchListInfo results = new MatchListResult(this, firstList, secondList);
            consumer.updateMatchList(results);
        }
    }
    
    /**
     * Match all known keywords starting with the given
     * prefix and return a list of the results.
     */
    private List filterKeywords(String prefix, List keywords)
    {
        // Matching ignores case, but the results keep each keyword's original spelling.
        String lowercasePrefix = prefix.toLowerCase();
        List results = new ArrayList();
        for (Iterator i = keywords.iterator(); i.hasNext();) {
            String keyword = (String)i.next();
            String lowerCaseKeyword = keyword.toLowerCase();
            if (lowerCaseKeyword.startsWith(lowercasePrefix)) {
                results.add(keyword);
                continue;
            }
            // The contains test is only a cheap pre-check; a match also needs a word inside the
            // keyword to start with the prefix.
            if (StringUtils.contains(lowerCaseKeyword, lowercasePrefix)) {
                // For example, with the prefix "frac", "hip-fracture" matches because splitting
                // gives "hip" and "fracture", but "refraction" does not.
                String split[] = StringUtils.split(lowerCaseKeyword, " _-:;/()");
                for (int x = 0; x < split.length; x++) {
                    if (split[x].startsWith(lowercasePrefix)) {
                        results.add(keyword);
                        // The break keeps a keyword from being added twice when several of its
                        // words match.
                        break;
                    }
                }
            }
        }
        return results;
    }
}
