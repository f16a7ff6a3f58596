package com.syrobex.lib.rendering.dicompr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DicomPresentationStateParserUtilities {

  static final int PALETTE_COLOR_SUPPORT_MAJOR = 4;
  static final int PALETTE_COLOR_SUPPORT_MINOR = 8;
  static final int PALETTE_COLOR_SUPPORT_REVISON = 3;

  private static final String BASE_VERSION_REGEX = "(\\d+)-(\\d+)-(\\d+)-P(\\d+)$";
  private static final Pattern BASE_VERSION_PATTERN = Pattern.compile(BASE_VERSION_REGEX);

  // Last patch versions of the 3.3.1, 3.3.3 and 3.3.5 branches that save
  // wrong referenced image references.
  static final int PACS331_PATCH_VERSION = 227;
  static final int PACS333_PATCH_VERSION = 45;
  static final int PACS335_PATCH_VERSION = 12;

  // Old versions with this prefix save wrong referenced image references.
  static final String OLD_VERSION_PREFIX =  "VIEWER_CLIENT-VER";

  static final String INTERNAL_APPLICATION_NAME = "MelvaVo";

  private static final String PATCH_VERSION_REGEX = "^3-3-[135]-P(\\d+)";

  /**
   * Determine whether the presentation state was saved by a version of the
   * internal application known to save wrong referenced image references.
   * The manufacturer and application name must match, and the contents
   * of the software versions tag must follow a known pattern.
   */
  public static boolean isWrongReferencedFrameNumber(DicomObject dicomObject) {
    // should not be applied to third parties
    String manufacturer, source, patchVersionTag = null;

    try {
      manufacturer = dicomObject.getS(84);
    } catch (DicomException e) {
      return false;
    }

    if(!"SYROBEX MEDICAL SYSTEMS".equalsIgnoreCase(manufacturer)) {
      return false;
    }

    try {
      source = dicomObject.getS(105);
    } catch (DicomException e) {
      // source == null case
      source = null;
    }

    // not the internal application? the version format may differ, so skip the check.
    if(!INTERNAL_APPLICATION_NAME.equalsIgnoreCase(source)) {
      return false;
    }

    try {
      // must parse a String value as an int.
      patchVersionTag = dicomObject.getS(236);

      // if the tag does not exist, skip the check.
      if(patchVersionTag == null) {
        return false;
      }
      else if(patchVersionTag.startsWith(OLD_VERSION_PREFIX)) {
        return true;
      }
      else if(patchVersionTag.startsWith("3-3-1-P")) {
        // Inclusive bound: patch 227 itself still counts as affected.
        return getPatchVersion(patchVersionTag) <= PACS331_PATCH_VERSION;
      }
      else if(patchVersionTag.startsWith("3-3-3-P")) {
        return getPatchVersion(patchVersionTag) <= PACS333_PATCH_VERSION;
      }
      else if(patchVersionTag.startsWith("3-3-5-P")) {
        return getPatchVersion(patchVersionTag) <= PACS335_PATCH_VERSION;
      }
      else {
        return false;
      }
    }
    catch (DicomException e) {
      // not present? do not do this check.
    }
    catch (NumberFormatException e) {
      // unparseable? do not do this check.
    }

    return false;
  }

  /**
   * Get patch version out of software versions string.
   */
  public static int getPatchVersion(String softwareVersions) {
    Pattern pattern = Pattern.compile(PATCH_VERSION_REGEX);
    Matcher matcher = pattern.matcher(softwareVersions);
    // Anchored at the start only, so text after the patch number is ignored. A missing patch
    // number yields 0, which is always at or below the limits, so such a string counts as affected.
    if(matcher.find() && matcher.groupCount() == 1) {
      return getInteger(matcher.group(1));
    }
    else {
      return 0;
    }
  }

  public static boolean isThirdParty(String manufacturerName) {
    // Exact, case-sensitive match. This is stricter than the case-insensitive check used in
    // isWrongReferencedFrameNumber.
    return !"SYROBEX MEDICAL SYSTEMS".equals(manufacturerName);
  }

  private static int getInteger(String s) {
    if(s == null || s.length() == 0) return 0;
    return Integer.parseInt(s);
  }

  /**
   * Ensure that if the manufacturer is not a third party,
   * its software version has Palette Color support.
   */
  public static boolean hasSupportForPaletteColor(String manufacturer, String softwareVersions) {
    // don't care about 3rd Parties
    if(isThirdParty(manufacturer)) return true;
    // unknown version: assume no support
    if(softwareVersions == null) return false;

    Matcher m = BASE_VERSION_PATTERN.matcher(softwareVersions);
    // Unlike a null version, an unparseable version is treated as supported. Only the trailing
    // major-minor-revision-P form is parsed.
    if(!(m.find() && m.groupCount() == 4)) {
      // Can not parse versions. Err on the side of caution and assume support
      return true;
    }

    int major, minor, revision;
    try {
      major = getInteger(m.group(1));
      minor = getInteger(m.group(2));
      revision = getInteger(m.group(3));
    }
    catch (NumberFormatException e) {
      // bad version, assume support
      return true;
    }

    // Lexicographic comparison against 4.8.3: for example, 4-8-2 is unsupported, while 4-9-0 and
    // 5-0-0 are supported.
    if(major < PALETTE_COLOR_SUPPORT_MAJOR) return false;
    if(major > PALETTE_COLOR_SUPPORT_MAJOR) return true;
    // major == PALETTE_COLOR_SUPPORT_MAJOR
    if(minor < PALETTE_COLOR_SUPPORT_MINOR) return false;
    if(minor > PALETTE_COLOR_SUPPORT_MINOR) return true;
    // minor == PALETTE_COLOR_SUPPORT_MINOR
    if(revision >= PALETTE_COLOR_SUPPORT_REVISON) return true;
    return false;
  }
}
