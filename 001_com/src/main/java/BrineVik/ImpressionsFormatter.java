package BrineVik;

import StringUtilities.StringEscape;

/**
 * Formats the impressions added to a report as HTML: each impression is a block of its text and a
 * line naming its author, when and where it was written and how to reach the author.
 */
public final class ImpressionsFormatter {

	private ImpressionsFormatter() {
	}

	/**
	 * Wraps impressions in a document whose body opens with "&lt;body&gt;\n", where later
	 * impressions are inserted.
	 */
	public static String addHtmlStyleAndBodyTags(String body) {
		return "<html>\n<head>\n</head>\n<body>\n" + body + "</body>\n</html>";
	}

	/**
	 * Returns one impression as HTML; the text is escaped and its line breaks kept.
	 */
	public static String impressionToHtml(String text, String lastName, String firstName, String username,
			String date, String hostname, String telephone, String pager) {
		StringBuilder html = new StringBuilder();
		html.append("<p>").append(StringEscape.escapeHtml(text).replaceAll("\r?\n", "<br>\n")).append("</p>\n");
		html.append("<p><i>Impression by ").append(StringEscape.escapeHtml(firstName)).append(' ')
				.append(StringEscape.escapeHtml(lastName)).append(" (").append(StringEscape.escapeHtml(username))
				.append(") on ").append(StringEscape.escapeHtml(date)).append(" from ")
				.append(StringEscape.escapeHtml(hostname));
		if (telephone.length() > 0) {
			html.append(", telephone ").append(StringEscape.escapeHtml(telephone));
		}
		if (pager.length() > 0) {
			html.append(", pager ").append(StringEscape.escapeHtml(pager));
		}
		html.append("</i></p>\n");
		return html.toString();
	}
}
