package MelvaVo;

/**
 * Defines an interface for objects from which LicenseChecker objects, responsible for evaluating
 * the data held in the LicenseSource, obtain information (including the information itself)
 * for the LicenseChecker to do its evaluation.
 *
 * @see LicenseChecker
 */
public interface LicenseSource {
  /**
   * Gets the name of the product described by the data held in this LicenseSource.
   *
   * @return The product name
   */
  String getProductName();

  /**
   * Gets the expiration information describing the data held in this LicenseSource.
   *
   * @return The expiration of the data held in this LicenseSource
   */
  String getExpirationText();

  /**
   * Gets the license type of the data held in this LicenseSource.
   *
   * @return The license type
   */
  String getLicenseType();

  /**
   * Gets the identification for the machine associated with the data held in this LicenseSource.
   *
   *
   * @return The machine ID
   */
  String getMachineId();

  /**
   * Gets the identification of the principle associated with the data held in this LicenseSource.
   *
   * @return The licensee
   */
  String getLicensee();

  /**
   * Gets serial number of the data held in this LicenseSource.
   *
   *
   * @return The serial number
   */
  String getSerialNumber();

  /**
   * Reports whether or not the data is present for retrieval.
   *
   * @return if the data is present
   */
  boolean isPresent();

  /**
   * Reports whether the digital signature of the held data is correct/valid.
   *
   * @return if the held data has a valid signature
   */
  boolean verifySignature();
}
