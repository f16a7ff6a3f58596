package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.regex.Pattern;

import org.w3c.tidy.Tidy;

/**
 * Utility class used to clean-up HTML content of structured reports to conform to various specifications
 */
public class ReportHtmlCleaner {

    private static final String brTagPattern = "<br\\s*/?>";
    /**
     * Matches a run of one or more break tags together with the whitespace around them.
     */
    private static final String brRunPattern = "\\s*(" + brTagPattern + "\\s*)+";
    private static final String leadingBrPattern = "\\A\\s*(" + brTagPattern + "\\s*)+";
    private static final String trailingBrPattern = "\\s*(" + brTagPattern + "\\s*)+\\Z";

    /**
     * Removes break runs only at the very start or end of the text, never in the middle.
     */
    private static final Pattern edgeBrPattern = Pattern.compile(leadingBrPattern + "|" + trailingBrPattern,
            Pattern.CASE_INSENSITIVE);

    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Makes sure that structured report's HTML content conforms to XHTML specification and cleanup some DICOM specific
     * formatting-isms
     *
     * @param html
     *            HTML content of the structured report
     *
     * @return clean HTML mark-up, conforming to the XHTML spec
     */
    public static String cleanReportHtml(String html) {
        // Drops trailing whitespace before each line end and at the end of the text, keeping the
        // line breaks themselves.
        final String trimmed = html.replaceAll("\\s*([\\n\\r]+|$)", "$1");
        // Every result starts with a single break, whether or not tidying succeeds.
        String result = "<br />";

        try {
            // Edge breaks are stripped after the rewrites, so the breaks added by them at the ends
            // are removed too.
            result += stripBreakTags(tidyHtml(trimmed)
            // put a line break after every header, pre and table tag to separate it from the text below it
                    .replaceAll("(</h[1-6]>|</pre>|</table>)", "$1<br />")

                    // put a linebreak where you usually put an hr
                    .replaceAll("<hr />", "<br />")

                    // remove all div tags
                    .replaceAll("</?div(\\s+[^>]*)*>", "")

                    // remove all start p tags
                    .replaceAll("<p(\\s+[^>]*)*>", "")

                    // remove all trailing p tags before a closing td tag
                    .replaceAll("</p\\s*>\\s*</td", "</td")

                    // replace all closing p tags with two line breaks
                    .replaceAll("</p>", "<br /><br />")

                    // reduce over-spacing of <br />
                    .replaceAll("(<br />" + lineSeparator + ")\\s*", "$1")

                    // put start b tags after all headers
                    .replaceAll("(<h[1-6]>)", "$1<b>")

                    // put a b close before all header
                    .replaceAll("(</h[1-6]>)", "</b>$1")

                    // put a line break before h1s
                    .replaceAll("(<h1>)", "<br />$1"));

        } catch (IllegalArgumentException e) {
            String warning = "Could not tidy up report body html. Returning text with escaped html tags."
                    + " Input HTML follows JTidy errors: " + e.getMessage() + "\n" + trimmed;
            DebugManager.getDefault().printWarning(warning);

            // Fallback escapes only "<", so the raw markup shows as text instead of being parsed.
            result += trimmed.replaceAll("<", "&lt;");
        }

        return result;
    }

    static String stripBreakTags(final String line) {
        final String noLeadingOrTrailingBreaks = edgeBrPattern.matcher(line).replaceAll("");
        return noLeadingOrTrailingBreaks;
    }

    /**
     * Runs JTidy to get XHTML and returns the trimmed body content; any parse error becomes an
     * IllegalArgumentException.
     */
    static String tidyHtml(final String htmlString) {
        Tidy tidy = new org.w3c.tidy.Tidy();
        tidy.setShowWarnings(false);
        tidy.setQuiet(true);
        tidy.setXHTML(true);
        tidy.setTidyMark(false);
        tidy.setXmlSpace(false);
        tidy.setDocType("omit");
        tidy.setEncloseBlockText(true);
        tidy.setBreakBeforeBR(false);
        tidy.setWord2000(true);

        final ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
        PrintWriter errorWriter = new PrintWriter(errorStream);
        tidy.setErrout(errorWriter);

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Uses the platform default charset both here and when reading the output back.
        ByteArrayInputStream input = new ByteArrayInputStream(htmlString.getBytes());
        tidy.parse(input, output);

        errorWriter.flush();

        if (tidy.getParseErrors() > 0) {
            throw new IllegalArgumentException("jTidy could not process the HTML: " + errorStream.toString().trim());
        }

        final String outputString = output.toString();
        // Skips the six characters of "<body>"; this assumes the output has exactly that tag with
        // no attributes.
        return outputString.substring(outputString.indexOf("<body>") + 6, outputString.lastIndexOf("</body>")).trim();

    }
}
