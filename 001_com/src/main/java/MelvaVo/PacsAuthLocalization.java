/*
 * Looks up localized message strings by key in one named resource bundle.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PacsAuthLocalization {
  static final String BUNDLE_NAME = "com.syrobex.viewer.pacsauthentication.PacsAuthenticationLocalization";
  private static final MessageLocalization MESSAGES = new MessageLocalization(BUNDLE_NAME);

  public static String getMessage(String key) {
    return MESSAGES.getString(key);
  }

}
