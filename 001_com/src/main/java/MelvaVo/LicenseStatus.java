/*
 * A fixed set of license outcomes, one shared instance per outcome, which
 * LicenseChecker.evaluateStatus returns.
 */
package MelvaVo;

public class LicenseStatus {
  public static final LicenseStatus ACCEPTED = new LicenseStatus("Accepted");

  public static final LicenseStatus CORRUPTED = new LicenseStatus("Corrupted");

  public static final LicenseStatus EXPIRED = new LicenseStatus("Expired");

  public static final LicenseStatus INVALID = new LicenseStatus("Invalid");

  public static final LicenseStatus MISSING = new LicenseStatus("Missing");

  public static final LicenseStatus GRACE = new LicenseStatus("Grace");

  public static final LicenseStatus EVALUATION = new LicenseStatus("Evaluation");

  private String label;

  /**
   * The private constructor limits the class to its seven constants, so statuses can be compared
   * with ==; the label only feeds toString.
   */
  private LicenseStatus(String label) {
    this.label = label;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return label;
  }
}
