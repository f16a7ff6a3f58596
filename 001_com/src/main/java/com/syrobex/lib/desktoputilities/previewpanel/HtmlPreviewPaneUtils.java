package com.syrobex.lib.desktoputilities.previewpanel;

import java.util.regex.Pattern;

/**
 * Tidies HTML for the preview panes.
 */
public final class HtmlPreviewPaneUtils {

    private static final Pattern REPEATED_BREAKS = Pattern.compile("(?i)(<br\\s*/?>\\s*){2,}");

    private static final Pattern LEADING_BREAKS = Pattern.compile("(?i)^(\\s*<br\\s*/?>)+");

    private static final Pattern TRAILING_BREAKS = Pattern.compile("(?i)(<br\\s*/?>\\s*)+$");

    private HtmlPreviewPaneUtils() {
    }

    /**
     * Runs of line breaks become one, and breaks at the start or end are dropped.
     */
    public static String cleanupExtraBrs(String html) {
        if (html == null) {
            return null;
        }
        String cleaned = REPEATED_BREAKS.matcher(html).replaceAll("<br>");
        cleaned = LEADING_BREAKS.matcher(cleaned).replaceAll("");
        return TRAILING_BREAKS.matcher(cleaned).replaceAll("");
    }
}
