package GuiUtilities.LookAndFeel;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A MetalLookAndFeel implementation for SyrobexTheme extension support.
 */
@SuppressWarnings("serial")
public class SyrobexMetalLookAndFeel extends MetalLookAndFeel
{
    @Override
    public Icon getDisabledIcon(final JComponent component, final Icon icon)
    {
        // Only ImageIcon exposes an Image to filter. Any other Icon falls through to the Metal
        // default.
        if (icon instanceof ImageIcon)
        {
            // Implementing UIResource marks the icon as look-and-feel supplied, so Swing may
            // replace it when the look and feel changes.
            @SuppressWarnings("serial")
            class ImageIconUIResource extends ImageIcon implements UIResource
            {
                public ImageIconUIResource(final Image image)
                {
                    super(image);
                }
            }

            // disabled image icons are rendered monochrome, tinted by the current theme
            return new ImageIconUIResource(createDisabledImage(((ImageIcon) icon).getImage(), true, SyrobexTheme.getDisabledIconGrayIntensity()));
        }
        return super.getDisabledIcon(component, icon);
    }

    /**
     * The image is produced lazily through the default Toolkit. The filter runs when the image is
     * loaded or drawn, not inside this call.
     */
    public static Image createDisabledImage(final Image image, final boolean brighter, final int percent)
    {
        final ImageFilter filter = new MonochromeFilter(brighter, percent);
        final ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(producer);
    }

    /**
     * Converts an image to a monochrome image that keeps the original 'hue', derived from the secondary3 color. 
     */
    static class MonochromeFilter extends GrayFilter
    {
        /**
         * If not null (null when the current theme is not an SyrobexTheme),
         * the HSB values of the current theme's secondary3 color, obtained using RGBtoHSB.
         * The first two are kept and used to construct an RGB from the resulting transformed intensity ( brightness )
         */
        private final float[] mHsbValues;

        public MonochromeFilter(final boolean brighter, final int percent)
        {
            super(brighter, percent);
            // The theme is read once, here. A filter built before a theme change keeps tinting
            // with the old secondary3 color.
            if(MetalLookAndFeel.getCurrentTheme() instanceof SyrobexTheme)
            {
                mHsbValues=new float[3];
                final ColorUIResource secondary3=((SyrobexTheme)MetalLookAndFeel.getCurrentTheme()).getSecondary3();
                // Only hue and saturation (indices 0 and 1) are used later. The brightness slot is
                // overwritten per pixel.
                Color.RGBtoHSB(secondary3.getRed(), secondary3.getGreen(), secondary3.getBlue(), mHsbValues);
            }
            else mHsbValues=null;
        }

        /**
         * Transform and take a brightness value to construct an RGB with the hue,
         * and saturation of the current theme's secondary3 color.
         *
         * If the current theme is not an SyrobexTheme, returns the gray value.
         *
         * @param x column
         * @param y row
         * @param rgb RGB value to transform
         * @return transformed RGB value
         */
        @Override
        public int filterRGB(final int x, final int y, final int rgb)
        {
            final int gray = super.filterRGB(x, y, rgb);
            // When the theme was not an SyrobexTheme at construction, the plain GrayFilter
            // result is returned unchanged.
            if(mHsbValues==null) return gray;
            // Keeps the source pixel's alpha and replaces only RGB. The gray level becomes the HSB
            // brightness, so a gray of 128 gives brightness 128/255, about 0.5, at the theme's hue
            // and saturation.
            return (rgb & 0xff000000) | (Color.HSBtoRGB(mHsbValues[0], mHsbValues[1], (float)(gray & 0xff)/255f) & 0xffffff);
        }
    }
}
