package Viewer.Util;

import MelvaVo.ViewerInfo;

import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.lib.controlfile.PacsConfiguration.BrandingType;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Images used on the login splash screens/dialogs.
 */
public class LoginSplashImages
{
   private static final String LOGO_PATH = "/Viewer/Gui/Util/syrobex-logo-small.png";

   public static final String INTELEPACS_HEADER_PATH = "/com/syrobex/viewer/launcher/login-bg-intelepacs-header.png";
   public static final String INTELEONE_HEADER_PATH = "/com/syrobex/viewer/launcher/login-bg-inteleone-header.png";

   public static final String FOOTER_PATH = "/com/syrobex/viewer/launcher/login-background-footer.png";
   private static final Color GREY_TEXT_COLOR = new Color(129, 130, 133);

   /**
    * Badge geometry is in footer pixels: the black box starts 25 px from the left, its bottom edge
    * sits on row 115, and the text is inset 3 px from the box's left edge.
    */
   private static final int BADGE_X = 25;
   private static final int BADGE_BASELINE_Y = 115;
   private static final int BADGE_PADDING = 3;

   private final ImageIcon logoIcon;
   private final ImageIcon headerIcon;
   private final ImageIcon footerIcon;
   private final String versionText;

   public static LoginSplashImages createForBranding()
   {
      String branding = SystemPreferenceStore.getInstance().getLauncherPreferences().getLastServerBrandingType();
      BrandingType brandingType = BrandingType.getBrandingType(branding);
      Log.trace("Last server display branding type value is '" + branding + "'. Will use the " + brandingType.getValue() + " branding.");

      ImageIcon footerImage = loadIcon(FOOTER_PATH);
      // The badge is drawn before the branch, so both brandings share one stamped footer.
      footerImage = addBrandingBadge(footerImage);

      // Every other branding type falls through to the second header.
      if (brandingType == BrandingType.INTELEONE_BRANDING)
      {
         return new LoginSplashImages(loadIcon(LOGO_PATH), loadIcon(INTELEONE_HEADER_PATH), footerImage, ViewerInfo.getAppName());
      }
      else
      {
         return new LoginSplashImages(loadIcon(LOGO_PATH), loadIcon(INTELEPACS_HEADER_PATH), footerImage, ViewerInfo.getAppName());
      }
   }

   private LoginSplashImages(ImageIcon logoImage, ImageIcon headerImage, ImageIcon footerImage, String appVersion)
   {
      logoIcon = logoImage;
      headerIcon = headerImage;
      footerIcon = footerImage;
      versionText = appVersion;
   }

   public ImageIcon getLogoIcon()
   {
      return logoIcon;
   }

   public ImageIcon getHeaderIcon()
   {
      return headerIcon;
   }

   public ImageIcon getFooterIcon()
   {
      return footerIcon;
   }

   public String getVersionText()
   {
      return versionText;
   }

   private static ImageIcon loadIcon(String resourcePath)
   {
      // The paths begin with a slash, so getResource resolves them from the classpath root rather
      // than this class's package.
      return new ImageIcon(LoginSplashImages.class.getResource(resourcePath));
   }

   /**
    * Draw the copyright info onto the footer image.
    */
   private static ImageIcon addBrandingBadge(ImageIcon backgroundImage)
   {
      // A missing icon or image is returned as is, and the caller gets a footer without a badge.
      if (backgroundImage == null || backgroundImage.getImage() == null)
      {
         return backgroundImage;
      }

      // The copy has no alpha channel and has the same size as the source footer.
      BufferedImage image = new BufferedImage(
            backgroundImage.getIconWidth(), backgroundImage.getIconHeight(), BufferedImage.TYPE_INT_RGB);

      Graphics2D graphics = image.createGraphics();
      graphics.drawImage(backgroundImage.getImage(), 0, 0, null);
      graphics
            .setFont(Font.decode("Arial").deriveFont(Font.BOLD).deriveFont(11.0f));
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      FontMetrics metrics = graphics.getFontMetrics();
      int textWidth = SwingUtilities.computeStringWidth(metrics, ViewerInfo.copyrightText);
      int textHeight = metrics.getHeight();

      graphics.setColor(Color.BLACK);
      // The box runs from the baseline minus the line height down to the baseline. E.g. a text
      // height of 13 puts its top at row 102, and text 200 px wide gives a box 206 px wide.
      graphics.fillRect(BADGE_X, BADGE_BASELINE_Y - textHeight, textWidth + (2 * BADGE_PADDING), textHeight);

      graphics.setColor(GREY_TEXT_COLOR);

      // Drawing at the baseline minus the descent keeps descenders inside the box, whose bottom
      // edge is the baseline row.
      graphics.drawString(ViewerInfo.copyrightText, BADGE_X + BADGE_PADDING,
            BADGE_BASELINE_Y - metrics.getDescent());
      graphics.dispose();

      // The old image is flushed to release its resources. The same icon object then receives the
      // stamped image, so the icon passed in is changed in place and returned.
      backgroundImage.getImage().flush();
      backgroundImage.setImage(image);

      return backgroundImage;
   }
}
