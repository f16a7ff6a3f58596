/*
 * Holds the fixed user-facing text and web addresses for the licensing flow, all built once at
 * class load by concatenating terms from LicenseKeys, so the wording changes when those terms
 * change. Several messages wrap MANAGER_URL in <u> tags, so they are meant for a display that
 * renders that markup rather than plain text.
 */
package MelvaVo;

/**
 * Defines often-used string messages and urls in regards to the IV licensing process.
 */
public final class LicenseMessages {
  public static final String MANAGER_URL =
      "https://www.vendor.example/en/" + LicenseKeys.LICENSE_TERM + "_manager.php";

  public static final String LICENSE_DOWNLOAD_URL =
      "https://www.vendor.example/en/get" + LicenseKeys.LICENSE_TERM_TITLE + ".php";

  public static final String ESTORE_URL = "https://www.vendor.example/en/estore.php";

  /**
   * MANAGER_URL is declared earlier in this class, so its value is already set when this message
   * is concatenated; moving this field above it could leave the address missing if the LicenseKeys
   * terms are not compile-time constants.
   */
  public static final String EXPIRED_MESSAGE =
      "Your version of the MelvaVo Workstation "
          + LicenseKeys.LICENSE_TERM
          + " has expired."
          + " You can purchase a valid "
          + LicenseKeys.LICENSE_TERM
          + " from our E-STORE by visiting: <u>"
          + LicenseMessages.MANAGER_URL + "</u>.";

  /**
   * Shown when the license data fails signature checking; like the mismatch text below, it points
   * the user back to the manager address to fetch a new file.
   */
  public static final String CORRUPTED_MESSAGE =
      "This " + LicenseKeys.LICENSE_TERM + " file has been corrupted. Log in to our E-STORE "
          + LicenseKeys.LICENSE_TERM_TITLE + " Manager (<u>"
          + LicenseMessages.MANAGER_URL + "</u>) to obtain the valid file, or contact our"
          + " Support Center if you continue to experience difficulty.";

  public static final String MISMATCH_MESSAGE =
      "The " + LicenseKeys.LICENSE_TERM + " does not correspond to this workstation."
          + " Log in to our E-STORE " + LicenseKeys.LICENSE_TERM_TITLE + " Manager (<u>"
          + LicenseMessages.MANAGER_URL + "</u>) to obtain the valid file,"
          + " or contact our Support Center if you continue to experience difficulty.";

  public static final String SUPPORT_HINT =
      "If you need assistance, contact information is available under the Help menu.";

  /**
   * A "d" is appended directly to LICENSE_TERM, so this sentence reads correctly only while that
   * term works as a verb stem.
   */
  public static final String CONGRATULATIONS_MESSAGE =
      "Congratulations! You have " + LicenseKeys.LICENSE_TERM
          + "d your copy of MelvaVo. Click \"Finish\" to begin using it.";

  public static final String SUPPORT_CONTACT =
      "For assistance, contact our Support Center at:" +
      "+1 555 010 0100 ext. 2 (then press 2 again)\n" +
      "or visit the Education and Support Center at:";

  /**
   * Shorter variant of EXPIRED_MESSAGE with no address, for places with little room.
   */
  public static final String EXPIRED_SHORT_MESSAGE = "Your " + LicenseKeys.LICENSE_TERM + " has expired.";

  public static final String EVALUATION_MESSAGE =
      "Thank you for evaluating MelvaVo. Your temporary " + LicenseKeys.LICENSE_TERM
          + " has been installed. Click \"Finish\" to begin using it.";

  public static final String INSTALLED_MESSAGE =
      "Your " + LicenseKeys.LICENSE_TERM
          + " is installed. You can now start MelvaVo Workstation.";

  public static final String MISSING_MESSAGE = "No " + LicenseKeys.LICENSE_TERM + " file.";

  public static final String OBTAIN_FAILED_MESSAGE =
      "Unable to obtain a " + LicenseKeys.LICENSE_TERM + " file.";

  public static final String MISSING_FILE_MESSAGE = LicenseKeys.LICENSE_TERM_TITLE + " missing";

  // Filename constants.
  public static final String LICENSE_FILE_NAME =
      LicenseKeys.LICENSE_TERM + "." + LicenseKeys.LICENSE_TERM.substring(0, 3);

  // Support website
  public static final String SUPPORT_URL = "https://support.vendor.example";
}
