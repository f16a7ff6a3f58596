/*
 * Describes where to look for log files: a directory, a regex over file names and, optionally, the
 * user-written search path it came from. Factory methods either wrap a known directory and regex,
 * or parse a path such as dir + separator + app*.log into its directory and a regex. Parsing
 * throws InvalidSearchSpecException on blank or unusable input. findFiles then lists matches
 * through ListFiles, or returns a parsed path without a wildcard as a single file.
 */
package Viewer.Util;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import StringUtilities.StringCheck;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

class SearchSpec {

    private final String directory;
    private final String regex;
    /**
     * Null for specs built from a directory and regex; only fromSearchPath sets it.
     */
    private final String originalPattern;

    private SearchSpec(String directory, String regex, String pattern) {
        this.directory = directory;
        this.regex = regex;
        this.originalPattern = pattern;
    }

    public String getDirectory() {
        return directory;
    }

    public String getRegex() {
        return regex;
    }

    public String getOriginalPattern() {
        return originalPattern;
    }

    /**
     * A parsed path with no '*' is returned as one File without checking that it exists;
     * gatherFiles filters it later. Otherwise a missing directory or a null regex gives an empty
     * list, and maxFiles is passed on to ListFiles.findMostRecentFiles.
     */
    public List findFiles(int maxFiles) {
        if (originalPattern != null && !originalPattern.contains("*")) {
            Log.trace("LogFileUtils: Match Pattern: " + originalPattern + " does not contain "
                    + "a match expression, attempting to return as file.");

            return Arrays.asList(new File(originalPattern));
        }

        if (!FileOperations.exists(new File(directory)) || regex == null) {
            Log.trace("LogFileUtils: Match Pattern: " + originalPattern + " is invalid and will be ignored.");
            return Collections.emptyList();
        }

        Log.trace("LogFileUtils: Searching for logs files using: " + this);
        return ListFiles.findMostRecentFiles(new File(directory), regex, maxFiles);
    }

    @Override
    public String toString() {
        return "SearchSpec [Directory=" + directory + ", RegEx=" + regex
                + ", Original Pattern=" + originalPattern + "]";
    }

    /**
     * A path that is itself an existing directory is used as is. Otherwise everything before the
     * last separator must be an existing directory, so "/logs/app*.log" yields "/logs". A path
     * with no separator is rejected.
     */
    static File parseSearchDirectory(String pattern) throws InvalidSearchSpecException {

        if (StringCheck.isStringBlank(pattern)) {
            throw new InvalidSearchSpecException("SearchSpec: Cannot parse Search Directory for a blank path.");
        }

        int i = pattern.lastIndexOf(File.separator);

        if (i == -1) {
            throw new InvalidSearchSpecException("SearchSpec: Invalid path specified, cannot parse Search Directory for: " + pattern);
        }

        File path = new File(pattern);
        if (path.exists() && path.isDirectory()) {
            return path;
        }

        path = new File(pattern.substring(0, i));

        if (!path.exists() || !path.isDirectory()) {
            throw new InvalidSearchSpecException("SearchSpec: Invalid path specified, Search Directory: " + pattern + " does not exist");
        }

        return path;
    }

    /**
     * Example: "/logs/app**.log" keeps the name "app**.log" and collapses it to "app*.log". That
     * becomes quoted "app", then ".*", then quoted ".log", so only '*' acts as a wildcard and dots
     * stay literal.
     */
    static String parseSearchExpression(String pattern)
            throws InvalidSearchSpecException {

        if (StringCheck.isStringBlank(pattern)) {
            throw new InvalidSearchSpecException("SearchSpec: Cannot parse Search Expression (RegEx) for a blank path.");
        }

        pattern = toFileNamePattern(pattern);

        // With returnDelims set to true, the tokenizer returns each '*' as its own token.
        StringTokenizer tokenizer = new StringTokenizer(pattern, "*", true);
        StringBuilder sb = new StringBuilder();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.equals("*")) {
                sb.append(".*");
            } else {
                sb.append(Pattern.quote(token));
            }
        }

        return sb.toString();
    }

    /**
     * Keeps the text after the last separator, or the whole string when there is none, and
     * collapses runs of '*' so that consecutive wildcards produce a single ".*".
     */
    private static String toFileNamePattern(String pattern)
            throws InvalidSearchSpecException {

        // If the last separator is the last character in the string then it's
        // invalid since it could only be a directory.
        int i = pattern.lastIndexOf(File.separator);
        if (i == pattern.length() - 1) {
            throw new InvalidSearchSpecException("SearchSpec: Cannot parse Search Expression (RegEx) for: " + pattern);

        }

        if (i == -1) {
            i = 0;
        } else {
            i += 1;
        }

        pattern = pattern.substring(i, pattern.length());

        return pattern.replaceAll("\\*{1,}", "*");
    }

    /**
     * The directory is parsed first, so a bad directory throws before the expression is checked.
     * The raw pattern is kept for the no-wildcard case in findFiles.
     */
    public static SearchSpec fromSearchPath(String pattern) throws InvalidSearchSpecException {
        return new SearchSpec(
                parseSearchDirectory(pattern).getAbsolutePath(),
                parseSearchExpression(pattern),
                pattern);
    }

    public static SearchSpec fromFile(File directory, String regex) {
        return fromDirectoryAndRegex(directory.getAbsolutePath(), regex);
    }

    public static SearchSpec fromDirectoryAndRegex(String directory, String regex) {
        return new SearchSpec(directory, regex, null);
    }
}
