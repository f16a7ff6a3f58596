package MelvaVo;

import Viewer.Event.EventCode;
import Viewer.Event.TypedEvent;
import Viewer.Handler.GUIExitHandler;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.Adler32;

/**
 * The LicenseChecker class is used to obtain the status of a set of license information from a
 * specified source. Following a status evaluation, a variety of license information can be
 * obtained.
 */
public class LicenseChecker {
  /**
   * This exact text is the key handed to LicenseManager2 and also the input to the constructor's
   * Adler32 check. Any edit, even to case or spacing, changes the checksum and makes construction
   * exit.
   */
  private static final String publicKeyHex =
      "308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D"
          + "75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B65126694"
          + "55D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346F"
          + "F26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B5"
          + "7E7C6A8A6150F04FB83F6D3C51EC3023554135A169132F675F3AE2B"
          + "61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982"
          + "A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B9"
          + "7994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE6710710"
          + "8180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28"
          + "E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1B"
          + "EA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492"
          + "A0381850002818100A5BD8F729FF333E3CD12AFBC232EF4816488B2"
          + "AE8EAB05810DF6A9862C52F2F24D139D5847AB161BD3ABCEBC0CBB7"
          + "474D630EFCF7726591408FBD74E9FC9C1CC9F95D59012EA622A182C"
          + "3B1D8892E37457E5C79BC9E843A628961C3FA74F725BF654AB581F80"
          + "1DB8EB18870D861255E64BAD826F7D7992D8997CBBB11B4163B2";

  private static final String missingFileMessage = LicenseKeys.LICENSE_TERM_TITLE + " file missing.";

  private static final String expirationParseErrorMessage =
      "Unable to parse " + LicenseKeys.LICENSE_TERM + " expiration date";

  static final String validationErrorMessage =
      "Unable to validate " + LicenseKeys.LICENSE_TERM;

  /**
   * This is 86,400,000 ms. The product is computed in int, which fits below 2^31, and is then
   * widened to long.
   */
  private static final long MILLIS_PER_DAY = 24*60*60*1000;

  /**
   * The grace window runs this many calendar days past expiry, counted on a GMT calendar.
   */
  static final int GRACE_PERIOD_DAYS = 15;

  private final LicenseSource licenseSource;

  /**
   * Constructs a LicenseChecker using the passed LicenseSource.
   *
   * @param licenseSource The LicenseSource from which to acquire the license information
   */
  public LicenseChecker(LicenseSource licenseSource) {
    // The key is registered only when its checksum equals the value from HardwareIdProvider.
    // Otherwise the process exits and licenseSource stays null.
    if (checksumMatches(publicKeyHex)) {
      LicenseManager2.setPublicKey(publicKeyHex);
      this.licenseSource = licenseSource;
    } else {
      this.licenseSource = null;
      GUIExitHandler.exitNow();
    }
  }

  /**
   * Evaluates and reports of the status of the license information from the specified source.
   *
   * @return The status of the license information
   */
  public LicenseStatus getStatus() {
    // In non-strict mode the override flag stands in for the hardware ID match.
    return evaluateStatus(false);
  }

  private void firePhaseEvent(EventCode phase) {
    ExceptionDispatcher.getInstance().fireEvent(new TypedEvent(this, phase));
  }

  /**
   * Evaluates and reports of the status of the license information from the specified source using
   * a particular strictness. Unless the license type is exempt from the machine check, strict mode
   * requires the license file's machine ID to match the local system's hardware ID, while
   * non-strict mode instead requires the override value to be enabled.
   *
   * @param strict Flag defining if this status evaluation should operate in strict mode.
   * @return The status of the license information.
   */
  public LicenseStatus evaluateStatus(boolean strict) {
    // If the license input wasn't given to constructor, the file is missing
    if (!isPresent()) {
      // MISSING returns before any phase event fires, so LicenseEventListener stays in its initial
      // phase.
      return LicenseStatus.MISSING;
    }

    // Report the completed phase
    firePhaseEvent(EventCode.LICENSE_PRESENT);

    // Fail if the license info fails validation against the public key
    if (!hasValidSignature()) {
      return LicenseStatus.CORRUPTED;
    }

    // Report the completed phase
    firePhaseEvent(EventCode.SIGNATURE_VERIFIED);

    // Apply site licensing exception (no 'machineId' check)
    if (!LicenseKeys.SITE.equals(getLicenseType())) {
      // Site licenses skip both branches and reach MACHINE_VERIFIED without any machine or
      // override check.
      if (strict) {
        // The license's machine ID must match this system's hardware ID
        if (!matchesMachine()) {
          return LicenseStatus.INVALID;
        }

      } else {
        // Without strict checking, the override must be enabled
        if (!isOverrideEnabled()) {
          return LicenseStatus.INVALID;
        }
      }
    }

    // Report the completed phase
    firePhaseEvent(EventCode.MACHINE_VERIFIED);

    // Check the license's expiration date
    LicenseStatus status;
    // Grace must be tested before expiry, because a license in grace is also past its expiry date.
    // Swapping the order would report EXPIRED for the whole grace window.
    if (isInGracePeriod()) {
      status = LicenseStatus.GRACE;
    } else if (isExpired()) {
      // EXPIRED returns without firing STATUS_DETERMINED, so the listener never reaches its final
      // phase.
      return LicenseStatus.EXPIRED;
    } else if (isEvaluation()) {
      status = LicenseStatus.EVALUATION;
    } else {
      status = LicenseStatus.ACCEPTED;
    }

    // Report the completed phase
    firePhaseEvent(EventCode.STATUS_DETERMINED);

    return status;
  }

  /**
   * Gets the product name detailed by the license information.
   *
   * @return The product name
   */
  public String getProductName() {
    // These getters read from the source's license data. Callers should check isPresent first,
    // since FileLicenseSource holds null data when the file could not be read.
    return licenseSource.getProductName();
  }

  /**
   * Gets the expiration information detailed by the license information.
   *
   * @return The expiration information.
   *
   * @see #getExpirationDate()
   */
  public String getExpirationText() {
    return licenseSource.getExpirationText();
  }

  /**
   * Gets the license type detailed by the license information.
   *
   * @return The license type.
   */
  public String getLicenseType() {
    return licenseSource.getLicenseType();
  }

  /**
   * Gets the machine identification associated to the license information.
   *
   * @return The license information's machine identification.
   */
  public String getMachineId() {
    return licenseSource.getMachineId();
  }

  /**
   * Gets the licensee identification detailed by the license information.
   *
   * @return The licensee.
   */
  public String getLicensee() {
    return licenseSource.getLicensee();
  }

  /**
   * Gets the serial number associated to the license information.
   *
   * @return The license information's serial number.
   */
  public String getSerialNumber() {
    return licenseSource.getSerialNumber();
  }

  /**
   * Reports if the license information obtained from this LicenseChecker's the license source
   * is present.
   *
   * @return If the license information is present.
   *
   * @see LicenseSource
   */
  public boolean isPresent() {
    return licenseSource.isPresent();
  }

  /**
   * Reports if the signature associated to the license information from the license source is
   * validated against the stored public key.
   *
   * @return If the license information's signature is valid.
   *
   * @see LicenseManager2
   */
  public boolean hasValidSignature() {
    return licenseSource.verifySignature();
  }

  /**
   * Reports the length of time remaining before the license information expires. A negative value
   * is an indication that the license has expired and has presumably been already determined
   * invalid/expired by the time any subsequent reporting of time remaining takes place.
   *
   * @return Days remaining
   */
  public long getDaysRemaining() {
    // During grace the count is measured to the grace end. For example, with expiry 10 days ago
    // the grace end is 5 days ahead, so the result is 5.
    Date expiry = getExpirationDate();
    Date today = DateUtil.gmtCalendar().getTime();
    if (isInGracePeriod()) {
      return daysBetween(today, getGraceEnd(expiry));
    } else {
      return daysBetween(today, expiry);
    }
  }

  /**
   * Integer division truncates toward zero: 1.9 days gives 1, and -0.5 days gives 0.
   */
  private long daysBetween(Date start, Date end) {
    return (end.getTime() - start.getTime()) / MILLIS_PER_DAY;
  }

  private boolean isInGracePeriod() {
    // Only time-limited licenses have a grace window. Every other type goes straight to the expiry
    // test.
    if (!getLicenseType().equalsIgnoreCase(LicenseKeys.TIME_LIMITED)) {
      return false;
    }

    Date expiry = getExpirationDate();
    if (expiry == null) {
      return false;
    }

    Date now = DateUtil.gmtCalendar().getTime();
    Date end = getGraceEnd(expiry);

    // Both bounds are strict, so the exact expiry instant and the exact grace-end instant are not
    // in grace.
    return now.after(expiry) && now.before(end);
  }

  private Date getGraceEnd(Date expiry) {
    Calendar cal = DateUtil.gmtCalendar();
    cal.setTime(expiry);
    cal.add(Calendar.DATE, GRACE_PERIOD_DAYS);
    return cal.getTime();
  }

  /**
   * An expiry date that is null or unparseable is treated as not expired.
   */
  private boolean isExpired() {
    Date expiry = getExpirationDate();
    if (expiry == null) {
      return false;
    }

    Date now = DateUtil.gmtCalendar().getTime();
    return expiry.before(now);
  }

  /**
   * Retrieves a Date detailing the license information's expiration.
   *
   * @return The expiration of the license information
   *
   * @see #getExpirationText()
   */
  public Date getExpirationDate() {
    // Returns null when the text cannot be parsed. The ParseException is logged, not rethrown.
    String text = getExpirationText();
    Date expiry = null;
    try {
      expiry = DateUtil.parseDate(text);
    } catch (ParseException e) {
      Log.exception(expirationParseErrorMessage, e);
    }
    return expiry;
  }

  private boolean isEvaluation() {
    return LicenseKeys.EVALUATION.equalsIgnoreCase(getLicenseType());
  }

  private boolean isOverrideEnabled() {
    String override = HardwareIdProvider.getOverrideValue();
    // Only the exact string "1" enables the override. A null value or any other text does not.
    return override != null && override.equals("1");
  }

  private boolean matchesMachine() {
    String localId = HardwareIdProvider.getHardwareId();
    String requiredId = getMachineId();
    // Comparison ignores case.
    return requiredId.equalsIgnoreCase(localId);
  }

  private static boolean checksumMatches(String publicKeyHex) {
    Adler32 digest = new Adler32();
    // getBytes uses the platform charset. The key is plain ASCII hex, so the bytes, and the
    // checksum, are the same on any ASCII-compatible platform.
    digest.update(publicKeyHex.getBytes());

    String source = HardwareIdProvider.getChecksum();
    // A null stored checksum fails the check. Non-numeric text makes Long.parseLong throw
    // NumberFormatException.
    return source != null && digest.getValue() == Long.parseLong(source);
  }

  /**
   * Creates a LicenseChecker from the provided File.
   *
   * @param file The File from which to acquire the license information.
   * @return The LicenseChecker generated from the provided file.
   */
  public static LicenseChecker load(File file) {
    LicenseData licenseData = readLicenseFile(file);
    LicenseSource licenseSource = new FileLicenseSource(licenseData);
    return new LicenseChecker(licenseSource);
  }

  /**
   * Returns null when the file is absent or LicenseManager2 reports no license. Other exceptions
   * propagate. The stream is closed on every path, and close failures are ignored.
   */
  private static LicenseData readLicenseFile(File file) {
    FileInputStream is = null;
    try {
      is = new FileInputStream(file);
      return LicenseManager2.readLicense(is);
    } catch (LicenseNotFoundException e) {
      Log.trace(missingFileMessage);
    } catch (FileNotFoundException e) {
      Log.warning("File: " + file + " not found.");
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          // Do nothing
        }
      }
    }
    return null;
  }
}
