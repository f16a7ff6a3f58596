/*
 * Prepares strings for display as HTML in a Swing editor pane. convertToHtmlFriendly removes html
 * and body tags, then XML declarations, then passes the rest to ReportFixer. ReportFixer inserts
 * <br><br> before each double newline unless the text already matches one of its HTML tag
 * patterns. The other helpers wrap a fragment in html and body tags, add a CSS body rule to a
 * pane's style sheet, or build a full page with an inline style block. Colors become bare hex by
 * dropping the two alpha digits from the ARGB string.
 */
package BrineVik;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

//==========================================================
public class BrineVik {
//==========================================================

//==========================================================
// public methods
//==========================================================

	//----------------------------------------------------------
	/**
	 * Converts a string to HTML (tries to do the right thing).
	 * Suitable for use in a JEditorPane of content type "text/html"
	 * @param s the string (html fragment or entire XML document) to be converted
	 * @return an HTML string
	 */
	public static String convertToHtmlFriendly(String s) {
	//----------------------------------------------------------
		return ReportFixer.fixupReport(ReportFixer.stripXmlDeclarations(stripHtmlAndBodyTags(s)));
	}

	//----------------------------------------------------------
	public static String stripHtmlAndBodyTags(String s) {
	//----------------------------------------------------------
		return s.replaceAll("(</?[Hh][Tt][Mm][Ll]>)|(</?[Bb][Oo][Dd][Yy]>)", "");
	}

	//----------------------------------------------------------
	public static String addHtmlAndBodyTags(String s) {
	//----------------------------------------------------------
		return "<html><body>" + s + "</body></html>";
	}

	//----------------------------------------------------------
    public static void addHtmlBodyRule(JEditorPane pane, Color text, Color bg,
                                       String family, int size  ) {
    //----------------------------------------------------------
        String bgCode = Integer.toHexString(bg.getRGB()).substring(2);
        // getRGB packs alpha into the top byte, so for an opaque color the hex string has eight
        // digits and substring(2) drops the alpha: Color.RED gives "ffff0000", then "ff0000".
        String textCode = Integer.toHexString(text.getRGB()).substring(2);
        // The pane's document must be an HTMLDocument, as with content type "text/html", or the
        // cast below throws ClassCastException.
        String bodyRule = "body { font-family: " + family +
                         "; " + "font-size: " + size + "pt; " +
                         "background-color: #" + bgCode +
                         "; color: #" + textCode + " }";
        ((HTMLDocument) pane.getDocument()).getStyleSheet().addRule(bodyRule);
    }

	//----------------------------------------------------------
    public static String addHtmlStyleAndBodyTags( String body, String anchor,
    		String bg, String fg, String family, int size ) {
    //----------------------------------------------------------
    	StringBuffer buffer = new StringBuffer();
    	 // bg, fg and anchor follow a '#', so callers pass bare hex such as convertToHtmlColor
    	 // returns.
    	 buffer.append( "<html>\n" );
    	 buffer.append( "<head>\n" );
    	 buffer.append( "<style type=\"text/css\">\n" );
    	 buffer.append( "<!--\n" );
    	 buffer.append( " BODY {\n" );
    	 buffer.append( "  background-color: #" + bg + ";\n" );
    	 buffer.append( "  font-family: " + family + ";\n" );
    	 buffer.append( "  font-size: " + size + "pt;\n" );
    	 buffer.append( "  color: #" + fg + ";\n" );
    	 buffer.append( " }\n" );
    	 buffer.append( " A {\n" );
    	 buffer.append( "  color: #" + anchor );
    	 buffer.append( " }\n" );
    	 buffer.append( "-->\n" );
    	 buffer.append( "</style>\n" );
    	 buffer.append( "</head>\n" );
    	 buffer.append( "<body>\n" );
    	 // The body is appended verbatim with no escaping.
    	 buffer.append( body );
    	 buffer.append( "</body>" );
    	 buffer.append( "</html>" );
    	return buffer.toString();
    }

	//----------------------------------------------------------
	public static String convertToHtmlColor(Color c) {
	//----------------------------------------------------------
		String hex = Integer.toHexString(c.getRGB());
		// For an alpha below 0x10, toHexString yields fewer than eight digits, so cutting two
		// characters also removes color digits.
		return (hex.substring(2, hex.length()));
	}

}
//==========================================================
