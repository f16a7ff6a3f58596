package BrineVik;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attempts to turn an input string (in simple textual format) into HTML.
 * A subset of HTML markup tags is used to determine if an
 * input string is already in HTML, in which case its content is not
 * modified.
 * The markup tags are &lt;pre&gt;, &lt;br&gt;, &lt;p&gt;, &lt;div&gt;,
 * &lt;font&gt;, &lt;ul&gt;, &lt;ol&gt;, &lt;tr&gt;, &lt;td&gt;.
 */
//==========================================================
public class ReportFixer {
//==========================================================

    // &lt;pre&gt;, &lt;br&gt;, &lt;p&gt;, &lt;div&gt;, &lt;font&gt;,
    // &lt;ul&gt;, &lt;ol&gt;, &lt;tr&gt;, &lt;td&gt;


	private static final Pattern[] HTML_TAG_PATTERNS = {
		createPattern("pre", HtmlTagDescriptor.ANCHORED_BLOCK),
		createPattern("br", HtmlTagDescriptor.SIMPLE),
		createPattern("p", HtmlTagDescriptor.BLOCK),
		createPattern("p", HtmlTagDescriptor.SIMPLE),
		createPattern("div", HtmlTagDescriptor.BLOCK),
		createPattern("font", HtmlTagDescriptor.BLOCK),
		createPattern("ul", HtmlTagDescriptor.BLOCK),
		createPattern("ol", HtmlTagDescriptor.BLOCK),
		createPattern("tr", HtmlTagDescriptor.BLOCK),
		createPattern("tr", HtmlTagDescriptor.SIMPLE),
		createPattern("td", HtmlTagDescriptor.BLOCK),
		createPattern("td", HtmlTagDescriptor.SIMPLE),
	};

	//----------------------------------------------------------
	private static Pattern createPattern(String s, HtmlTagDescriptor desc) {
	//----------------------------------------------------------
		StringBuffer buf = new StringBuffer();
		if (desc.equals(HtmlTagDescriptor.SIMPLE)) {
			buf.append("<").append(s).append("\\b[^<>]*/?>");
		} else if (desc.equals(HtmlTagDescriptor.BLOCK)) {
			buf.append(buildHtmlTagBlockPattern(s));
		} else if (desc.equals(HtmlTagDescriptor.ANCHORED_BLOCK)) {
			buf.append("^\\s*");
			buf.append(buildHtmlTagBlockPattern(s));
			buf.append("\\s*$");
		}
		return Pattern.compile(buf.toString(),
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	//----------------------------------------------------------
	private static String buildHtmlTagBlockPattern(String s) {
	//----------------------------------------------------------
		StringBuffer buf = new StringBuffer();
		buf.append("<").append(s).append("\\b[^>]*>")
			.append(".*?</").append(s).append(">");
		return buf.toString();
	}

	//----------------------------------------------------------
	/**
	 * Attempts to turn input string into HTML. If the string
	 * looks like it is already HTML, it is not modified.
	 * @param s the input string
	 * @return either the input string unmodified, or an HTML
	 * fragment which may be the same as the input string if
	 * no changes were necessary
	 */
	public static String fixupReport(String s) {
	//----------------------------------------------------------
		if (looksLikeHtml(s)) return s;
		s = s.replaceAll("\n\n", "<br><br>\n\n");
		return s;
	}

	//----------------------------------------------------------
	public static String stripXmlDeclarations(String s) {
	//----------------------------------------------------------
		return s.replaceAll("<\\?xml.*?>", "");
	}

	//----------------------------------------------------------
	static boolean looksLikeHtml(String s) {
	//----------------------------------------------------------
		int i = 0;
		boolean looksLikeHtml = false;
		while (!looksLikeHtml && i < HTML_TAG_PATTERNS.length) {
			Matcher matcher = HTML_TAG_PATTERNS[i].matcher(s);
			looksLikeHtml = matcher.find();
			i++;
		}
		return looksLikeHtml;
	}

}
//==========================================================
