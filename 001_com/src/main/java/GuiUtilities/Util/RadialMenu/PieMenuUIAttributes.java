/*
 * Holds the colors, font and line width used to draw a radial menu. The constructor seeds every
 * property from the DEFAULT_ constants. The setters store values as given, with no checks.
 */
package GuiUtilities.Util.RadialMenu;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;
import java.awt.Font;

public class PieMenuUIAttributes
{

  /**
   * Default Colors
   */
  public static final Color DEFAULT_FILL_COLOR = SyrobexTheme.getRadialMenuFillColor();
  /**
   * The theme colors are read once, when the class is initialized, so later theme changes do not
   * reach these constants.
   */
  public static final Color DEFAULT_LINE_COLOR = SyrobexTheme.getRadialMenuLineColor();
  public static final Color DEFAULT_SELECTED_COLOR = SyrobexTheme.getRadialMenuSelectedColor();
  public static final Color DEFAULT_FONT_COLOR = Color.gray;

  /**
   * Default Font
   */
  public static final Font DEFAULT_FONT = new Font( "Dialog", Font.PLAIN, 12 );

  public static final float DEFAULT_LINE_WIDTH = 1.0f;

  private Color mFillColor, mLineColor, mFontColor, mSelectedColor;
  private float mLineWidth;
  private Font mFont;

  /**
   * Only code in this package can create instances, and each one starts from the defaults, so
   * callers override only what they need.
   */
  PieMenuUIAttributes(){
    setFillColor( DEFAULT_FILL_COLOR );
    setLineColor( DEFAULT_LINE_COLOR );
    setFontColor( DEFAULT_FONT_COLOR );
    setSelectedColor( DEFAULT_SELECTED_COLOR );
    setFont( DEFAULT_FONT );
    setLineWidth( DEFAULT_LINE_WIDTH );
  }

  public void setFillColor( Color fillColor ) {
    this.mFillColor = fillColor;
  }

  public Color getFillColor() {
    return this.mFillColor;
  }

  public void setLineColor( Color lineColor ) {
    this.mLineColor = lineColor;
  }

  public Color getLineColor() {
    return this.mLineColor;
  }

  /**
   * The parameter is named fillColor, but the value is stored as the selected color.
   */
  public void setSelectedColor( Color fillColor ) {
    this.mSelectedColor = fillColor;
  }

  public Color getSelectedColor() {
    return this.mSelectedColor;
  }


  public void setFontColor( Color fontColor ) {
    this.mFontColor = fontColor;
  }

  public Color getFontColor()  {
    return this.mFontColor;
  }


  /**
   * Zero or negative widths are stored unchanged.
   */
  public void setLineWidth( float width ) {
    this.mLineWidth = width;
  }

  public float getLineWidth() {
    return this.mLineWidth;
  }

  public void setFont( Font font ) {
    this.mFont = font;
  }

  public Font getFont() {
    return this.mFont;
  }
}
