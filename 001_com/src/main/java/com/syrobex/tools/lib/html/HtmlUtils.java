package com.syrobex.tools.lib.html;

import com.syrobex.lib.logging.DebugManager;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.List;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.w3c.tidy.Tidy;

public class HtmlUtils
{
	/**
	 * Counts a tag as HTML only when it has letters and no attributes, for example <b> or </p>; a
	 * tag such as <p class="x"> does not match.
	 */
	private static final Pattern IS_HTML_REGEXP = Pattern.compile("</?[a-zA-Z]+>");
	/**
	 * Matches any tag that starts with a letter, including ones with attributes, so isEmptyHtml
	 * strips them all before testing for blank text.
	 */
	private static final Pattern HTML_TAG_REGEXP = Pattern.compile("</?[a-zA-Z][^>]*>");
	private static final Pattern ENDING_BR_TAG_REGEXP = Pattern.compile(".*<[bB][rR]\\s*/?>");
	private static String XHTML_DTD_PATH = "/usr/local/ExampleVendor/3rd_Party/etc/xml/xhtml1-dtd";
	public static final String HTML_TO_TEXT_XSL_FILE = "htmlToText.xsl";
	private static final String PREPROCESS_XHTML_TO_RTF_FILE = "preprocessHtmlToRtf.xsl";
	
	private static final float ITEXT_LIST_INDENT = 20;
	private static final float ITEXT_LINE_SPACING = 16;
	private static final float ITEXT_SPACE_AFTER_PARAGRAPHS = 16;
	private static final Pattern HTML_LINE_BREAK_PATTERN = Pattern.compile("<br(\\s)*(/){0,1}>");
	private static final String RTF_LINE_BREAK = "\\line ";
	private static final String PLACE_HOLDER = "[PLACE_HOLDER]";
	
	
	static
	{
		//this approach is mainly used for running in dev environments when the product is not installed
		//in /usr/local.
		String rootDirectory = System.getenv("LBE_ABSPATH");

		if (rootDirectory != null)
		{
			XHTML_DTD_PATH = new File(rootDirectory, "etc/xml/xhtml1-dtd").toString();
		}
	}
	
	
	/**
	 * Converts given String into HTML and returns it. Plain text is wrapped
	 * in a &lt;pre&gt; element; HTML content is returned as is.
	 * 
	 * @param value
	 *            The object to convert to HTML.
	 * @return the object in HTML format.
	 */
	public static String toHtml(Object value)
	{
		// Check for null String
		if (value == null)
		{
			return "";
		}
		String body = value.toString();
		
		// Check for empty String
		if (StringUtils.isBlank(body))
		{
			return "";
		}

		// return empty string if the body contains empty html
		if (isEmptyHtml(body))
		{
			return "";
		}

		if (isHtml(body))
		{
			return body;
		}

		// Plain text is wrapped in pre so its line breaks and spacing survive HTML rendering.
		return "<html>" + "<head>" + "</head>" + "<body>" + "<pre>" + body + "</pre>" + "</body>" + "</html>";
	}

	public static String extractFirstTagContent(String html, String tagName)
	{
		// The tag name is placed into the regex unquoted, so callers must pass a plain name. Only
		// the first element is read, and its content is trimmed.
		Pattern tagContentPattern = Pattern.compile(String.format(".*?<%s[^>]*>(.*?)</%s>.*", tagName, tagName), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher matcher = tagContentPattern.matcher(html);
		if (matcher.matches())
		{
			return matcher.group(1).trim();
		}

		// check whether the tag is self-closing
		Pattern emptyTagPattern = Pattern.compile(String.format(".*?<%s[^>]*/>.*", tagName), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		matcher = emptyTagPattern.matcher(html);
		if (matcher.matches())
		{
			return "";
		}

		// Null means the tag is absent, while an empty string means it is present but empty or
		// self-closing.
		return null;
	}

	private static boolean isHtml(String value)
	{
		return IS_HTML_REGEXP.matcher(value).find();
	}

	/**
	 * Returns true if the html string passed in only contains whitespace characters, as well as html.
	 * Example: <html><head></head><body>Sample Body</body></html> returns false
	 * Example: <html> <table> <div> </div> </html> returns true
	 * 
	 * @param value
	 *            The string to be checked
	 */
	public static boolean isEmptyHtml(String value)
	{
		String stripped = HTML_TAG_REGEXP.matcher(value).replaceAll("");
		return StringUtils.isBlank(stripped);
	}

	/**
	 * Runs jTidy on an HTML message.
	 * @throws UnsupportedEncodingException 
	 */
	public static String tidy(Tidy tidy, String html) throws UnsupportedEncodingException
	{
		if (html == null)
		{
			return null;
		}
		
		if (tidy == null)
		{
			return html;
		}
		
		// Capture jTidy output (there can be warnings/errors)
		ByteArrayOutputStream errStream = new ByteArrayOutputStream();
		PrintWriter err = new PrintWriter(errStream);
		tidy.setErrout(err);

		ByteArrayOutputStream tidiedHtml = new ByteArrayOutputStream();
		tidy.parse(new ByteArrayInputStream(html.getBytes("UTF-8")), tidiedHtml);
		err.flush();
		
		// Any parse error is turned into an exception that carries jTidy's own messages.
		if (tidy.getParseErrors() > 0)
		{
			throw new IllegalArgumentException("jTidy could not process the HTML: " + errStream.toString().trim());
		}
		
		return tidiedHtml.toString("UTF-8");
		
	}

	public static String tidy(String html) throws UnsupportedEncodingException
	{
		Tidy tidy = new Tidy();
		
		//tidy settings
		tidy.setShowWarnings(false);
		tidy.setQuiet(true);
		tidy.setXHTML(true);
		tidy.setTidyMark(false);
		tidy.setXmlSpace(false);
		tidy.setEncloseBlockText(false);
		tidy.setBreakBeforeBR(false);
		tidy.setWord2000(true);
		tidy.setCharEncoding(org.w3c.tidy.Configuration.UTF8);
		tidy.setWraplen(0);
		tidy.setDocType("omit");
		
		return tidy(tidy, html);
	}

	/**
	 * Runs an XSLT transformation.
	 */
	public static String doXslTransfo(String data, Source xslFile) throws TransformerException, UnsupportedEncodingException
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer(xslFile);
		Source source = new StreamSource(new StringReader(data));
		StringWriter writer = new StringWriter();

		// Do the actual transformation
		transformer.transform(source, new StreamResult(writer));
		return writer.toString();
	}

	private static Source getXslFileFromPackage(String xslFile) throws IOException
	{
		InputStream xslData = HtmlUtils.class.getResourceAsStream(xslFile);
		if (xslData == null)
		{
			throw new IOException("Resource not found: " + xslFile);
		}
		return new StreamSource(xslData);
	}

	public static String htmlToText(String html) throws TransformerException, IOException
	{
		// Check for null String
		if (html == null)
		{
			return null;
		}

		// Check for empty String
		if (html.trim().length() == 0)
		{
			return "";
		}

		DebugManager.getDefault().printDebug("Converting HTML to text:\n" + html);
		
		// <br> tags turn into \n characters when transformed to text.
		// If the HTML ends with a <br>, the trailing newline of the
		// result is kept.
		boolean keepExtraBrTags = ENDING_BR_TAG_REGEXP.matcher(html.trim()).matches();
		
		html = tidy(html);
		
		// Build the input of the transformation
		StringBuilder dataBuilder = new StringBuilder();
		// The doctype points at a local DTD so the XSLT parser can resolve XHTML entities without
		// going over the network.
		dataBuilder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"");
		dataBuilder.append("file://").append(XHTML_DTD_PATH).append("/xhtml1-strict.dtd").append("\">\n");
		dataBuilder.append(html);

		// In some cases, some chars like non-breaking spaces are turned into &nbsp;
		// Since xsl does not support this entity, we need to replace it with a space before doing the transformation.
		String data = dataBuilder.toString().replaceAll(Pattern.quote("&nbsp;"), " ");

		String result = doXslTransfo(data, getXslFileFromPackage(HTML_TO_TEXT_XSL_FILE));

		// jtidy often adds extra \n at the beginning and end of the text.
		// Let's cut them out:
		if (result.startsWith("\n"))
		{
			result = result.substring(1);
		}
		// When the original HTML ended with br, the trailing newline belongs to the text and is
		// kept.
		if (result.endsWith("\n") && !keepExtraBrTags)
		{
			result = result.substring(0, result.length() - 1);
		}
		DebugManager.getDefault().printDebug("String converted to text:\n" + result);
		return result;
	}
	
	/**
	 * Converts html text into RTF. 
	 * 
	 * It does the following steps:
	 * <ol>
	 * <li>Make input well-formed using jtidy with xml option on.</li>
	 * <li>Preprocess the html to remove unsupported idioms and style attributes or properties.</li>
	 * <li>Convert remaining html (that we have avoided to tidy after step 2) to RTF using iText.</li>
	 * <li>Resolve line breaks (&lt;br&gt;) to RTF line breaks (\line)</li>
	 * </ol>
	 * @param html the html to convert.
	 * @return an RTF version of the html.
	 * @throws TransformerException
	 * @throws IOException
	 */
	public static String htmlToRtf(String html) throws TransformerException, IOException
	{
		String result = null;

		// Check for null String
		if (html == null)
		{
			return null;
		}

		// Check for empty String
		if (html.trim().length() == 0)
		{
			return "";
		}
		
		// Since Tidy doesn't understand line breaks, we temporarily define a <span> element with the PLACE_HOLDER message 
		// in order to prevent it from becoming inside of tags. 
		//
		// So we replace <br/> tags by one full span element with the placeholder message in it.
		// We're doing it before tidy, because if one replaced <br/> by the PLACE_HOLDER, then we lost the semantic of whether or 
		// not the <br/> was self-closing.
		html = replaceAll(HTML_LINE_BREAK_PATTERN, html, "<span>" + PLACE_HOLDER + "</span>");
		html = tidy(html);
		
		// Some entities now doesn't seem to be handle properly anymore (like &gt; and &lt;).
		// For the moment, the only problem found is &nbsp; so I'm fixing it.
		html = html.replaceAll(Pattern.quote("&nbsp;"), Matcher.quoteReplacement("&#160;"));
		
		/* Preprocess the html to make it compatible to use this structure for elements:
		 * 	<div>			<=>			<p>
		 * 		text							text
		 * 	</div>							</p>
		 * 
		 * More details can be found in the xsl file (PREPROCESS_XHTML_TO_RTF_FILE).
		 */
		Source preProcessingApplied = getXslFileFromPackage(PREPROCESS_XHTML_TO_RTF_FILE);
		String preParsedHtml = doXslTransfo(html, preProcessingApplied);
		
		String resultBeforeLineBreakResolution = iTextHtmlToRtf(preParsedHtml);
		
		//Resolve line breaks
		result = resultBeforeLineBreakResolution.replace(PLACE_HOLDER, RTF_LINE_BREAK);
		
		return result;
	}
	
	private static String iTextHtmlToRtf(String html) throws IOException
	{
		Document outDoc = new Document(); 
		ByteArrayOutputStream bouts = new ByteArrayOutputStream();
		RtfWriter2.getInstance(outDoc, bouts);
		outDoc.open();
		
		StyleSheet ss = new StyleSheet();
		
		ArrayList p = HTMLWorker.parseToList(new StringReader(html), ss);
		fixIndentAndParagraphSpacing(p, ITEXT_LIST_INDENT);
		try
		{
			for (Element e : (ArrayList<Element>) p)
			{
				outDoc.add(e);
			}
		}
		catch (DocumentException e)
		{
			throw new IllegalStateException("DocumentException thrown while creating Document.  This is probably a programming error.", e);
		}
		
		outDoc.close();
		
		// The RTF output is decoded with the platform default charset.
		return new String(bouts.toByteArray());
	}
	
	// Indent lists (recursively) and put extra lines between paragraphs
	private static void fixIndentAndParagraphSpacing(ArrayList list, float indentation)
	{
		for (Element elem : (ArrayList<Element>) list)
        {
	        if (elem instanceof List)
	        {
	        	List aListElement = (List) elem;
	        	aListElement.setIndentationLeft(indentation); 
	        	// Nested lists get the same left indent, so each level is offset from its parent
	        	// list.
	        	fixIndentAndParagraphSpacing(aListElement.getItems(), indentation);
	        }
	        else
	        {
	        	if (elem instanceof Paragraph)
	        	{
	        		Paragraph paragraph = (Paragraph) elem;
	        		paragraph.setLeading(ITEXT_LINE_SPACING);
	        		paragraph.setSpacingAfter(ITEXT_SPACE_AFTER_PARAGRAPHS);
	        	}
	        }
        }
	}
	
	/** 
	 * Check if a character sequence matches the regex in its <b>entirety</b>. 
	 * 
	 * @param pattern the regex pattern.
	 * @param charSequence the character sequence.
	 * @return <code>true</code> if the regex matches, <code>false</code> otherwise.
	 */
	public static boolean matches(Pattern pattern, String charSequence)
	{
		boolean result = false;

		// Blank or null input always returns false and never reaches the matcher.
		if (StringUtils.isNotBlank(charSequence))
		{
			Matcher matcher = pattern.matcher(charSequence);
			result = matcher.matches();
		}

		return result;
	}

	/**
	 * Searches and replaces all occurrences within the input string using the specified replacement string.
	 * 
	 * @param pattern The pattern to search.
	 * @param input The string to search within.
	 * @param replacement The string replacing the text that was found.
	 * @return The string resulting of the replacement or the input string if no match was found.
	 */
	public static String replaceAll(Pattern pattern, String input, String replacement)
	{
		String output = input;
		// When the replacement is null, the input is returned unchanged; the replacement may
		// contain $ group references.
		if (replacement != null)
		{
			output = pattern.matcher(input).replaceAll(replacement);
		}
		return output;
	}

	/**
	 * Searches and replaces a group within the input string using the specified replacement string.
	 * 
	 * @param input The string to search within.
	 * @param pattern The pattern to search.
	 * @param replacement The string replacing the text that was found.
	 * @param groupNb The group number to search.
	 * @return The string resulting of the replacement or the input text string if no match was found.
	 */
	public static String replaceGroup(String input, Pattern pattern, String replacement, int groupNb)
	{
		String replacementResult = input;
		Matcher matcher = pattern.matcher(input);
		String textToSearch = null;
		if (matcher.matches())
		{
			textToSearch = matcher.group(groupNb);
		}
		if (StringUtils.isNotBlank(textToSearch))
		{
			// Every occurrence of the matched group text anywhere in the input is replaced, not
			// only the occurrence at the group's position.
			replacementResult = input.replace(textToSearch, replacement);
		}
		return replacementResult;
	}
	
	private static Tidy createTidy()
	{
		Tidy tidy = new Tidy();
		
		//tidy settings
		tidy.setShowWarnings(false);
		tidy.setQuiet(true);
		tidy.setXHTML(true);
		tidy.setTidyMark(false);
		tidy.setXmlSpace(false);
		tidy.setEncloseBlockText(false);
		tidy.setBreakBeforeBR(false);
		tidy.setWord2000(true);
		tidy.setCharEncoding(org.w3c.tidy.Configuration.UTF8);
		tidy.setWraplen(0);
		tidy.setDocType("omit");
		
		return tidy;
	}

	public static String formatHtmlColor(Color color)
	{
		// getRGB packs alpha into the top byte. For an opaque color the hex string has eight
		// digits, e.g. ff336699, and dropping the first two gives #336699.
		String intColor = Integer.toHexString(color.getRGB());
		intColor = intColor.substring(2, intColor.length());
		return "#" + intColor;
	}
	
	/**
	 * Strip only color related attributes or properties from the css string.
	 * 
	 * @param css style sheet string.
	 * @return style sheet string without color related information. Return <code>null</code>
	 * 			if css is null.
	 */
	public static String stripCSSColors(String css)
	{
		if (css == null)
		{
			return null;
		}

		// Strip background-color properties
		css = css.replaceAll("background-color.*?(;|\\z)", "");
		// Strip color properties
		css = css.replaceAll("color.*?(;|\\z)", "");
		return css.trim();
	}
}
