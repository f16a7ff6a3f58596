/*
 * Builds HTML fragments for chat text: styledSpan optionally escapes the text, then wraps it in a
 * span whose inline style joins colorToCss and fontToCss, which reads bold and italic through
 * fontWeight and fontStyle.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class ChatHtmlUtils
{
  public static final String escapeHtml(String text)
  {
    // The ampersand goes first; otherwise the & of entities added later would be escaped again, so
    // < would end as &amp;lt; instead of &lt;.
    String escaped = text.replaceAll("&", "&amp;");
    escaped = escaped.replaceAll("<", "&lt;");
    escaped = escaped.replaceAll(">", "&gt;");
    escaped = escaped.replaceAll("\"", "&quot;");

    // Newlines become breaks only after escaping, so the added tags stay markup.
    escaped = escaped.replaceAll("\n", "<br>");
    return escaped;
  }

  public static String styledSpan(String text, Color foreground, Font font, boolean encodeHtml) {
    // colorToCss ends in a semicolon, so the font declarations follow it without a separator; pure
    // red gives rgb(255,0,0);.
    String colorStyle = "color: " + colorToCss(foreground);
    String fontStyle = fontToCss(font);

    StringBuilder builder = new StringBuilder();
    builder.append("<span style=\"" + colorStyle + fontStyle + "\">");
    if (encodeHtml) {
      text = escapeHtml(text);
    }

    builder.append(text);
    builder.append("</span>");

    return builder.toString();
  }

  public static String colorToCss(Color color) {
    return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");";
  }

  public static String fontToCss(Font font)
  {
    String family = "font-family: " + font.getFamily() + ";";
    String styling = "font-style: " + fontStyle(font) + ";";
    String weight = "font-weight: " + fontWeight(font) + ";";
    String size = "font-size: " + font.getSize() + ";";

    return family + styling + weight + size;
  }

  public static Font defaultChatFont()
  {
    JLabel label = new JLabel();
    Font font = label.getFont();
    return font.deriveFont(Font.PLAIN);
  }

  private static String fontWeight(Font font) {
    return font.isBold() ? "bold" : "normal";
  }

  private static String fontStyle(Font font) {
    return font.isItalic() ? "italic" : "normal";
  }
}
