/*
 * Filters preference strings against one regular expression compiled once at construction, so an
 * invalid pattern throws PatternSyntaxException from the constructor rather than from accept.
 */
package Viewer.Preferences;

import java.util.regex.Pattern;

public class RegexMatcher implements PreferenceFilter {

    private final String regex;
    private final Pattern compiledPattern;

    public RegexMatcher(String regex) {
        this.regex = regex;
        compiledPattern = Pattern.compile(regex);
    }

    public String getRegex() {
        return regex;
    }
    
    // Checks if the whole input text matches to the regex
    @Override
    public boolean accept(String text) {
        return compiledPattern.matcher(text).matches();
    }

}
