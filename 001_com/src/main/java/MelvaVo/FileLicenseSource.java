package MelvaVo;

import Viewer.Util.Log;

import java.security.GeneralSecurityException;

/**
 * Implementation of the LicenseSource interface that reads its values from license data loaded
 * from a file.
 *
 * @see LicenseSource
 * @see LicenseChecker
 */
final class FileLicenseSource implements LicenseSource {
  /**
   * Null when the license file could not be read. isPresent reports exactly this condition.
   */
  final LicenseData licenseData;

  FileLicenseSource(LicenseData licenseData) {
    this.licenseData = licenseData;
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#getProductName()
   */
  @Override
  public String getProductName() {
    return licenseData.getValueAsString(LicenseKeys.LICENSE_PREFIX);
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#getExpirationText()
   */
  @Override
  public String getExpirationText() {
    return licenseData.getValueAsString(LicenseKeys.EXPIRATION_DATE);
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#getLicenseType()
   */
  @Override
  public String getLicenseType() {
    return licenseData.getValueAsString(LicenseKeys.LICENSE_TYPE);
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#getMachineId()
   */
  @Override
  public String getMachineId() {
    return licenseData.getValueAsString(LicenseKeys.HARDWARE_ID);
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#getLicensee()
   */
  @Override
  public String getLicensee() {
    // The licensee is read from the PRODUCT_IDENTIFIER key, not a key named for the licensee.
    return licenseData.getValueAsString(LicenseKeys.PRODUCT_IDENTIFIER);
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#getSerialNumber()
   */
  @Override
  public String getSerialNumber() {
    // The serial number is read from the DATE_OF_ISSUE key.
    return licenseData.getValueAsString(LicenseKeys.DATE_OF_ISSUE);
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#isPresent()
   */
  @Override
  public boolean isPresent() {
    return licenseData != null;
  }

  /* (non-Javadoc)
   * @see MelvaVo.LicenseSource#verifySignature()
   */
  @Override
  public boolean verifySignature() {
    try {
      // A GeneralSecurityException is logged and reported as false, which LicenseChecker turns
      // into CORRUPTED.
      return LicenseManager2.verifyLicense(licenseData);
    } catch (GeneralSecurityException e) {
      Log.exception(LicenseChecker.validationErrorMessage, e);
      return false;
    }
  }
}
