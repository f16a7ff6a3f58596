package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/******************************************************************************
 * This is the Localization class for the component.
 *
 */
public class RemoteLocalization {

  /**
   * Resource bundle of message keys for this feature; a key missing from it is handled by
   * MessageLocalization.
   */
  static final String bundleName = "com.syrobex.viewer.remote.RemoteLocalization";
  private static final MessageLocalization localization = new MessageLocalization(bundleName);

  /**
   * Gets the String that is used for a localized string in the
   *   RemoteLocalization.properties file.
   * @param key - Key value for the string.
   */
  public static String localize(String key) {
    return localization.getString(key);
  }
}
