/*
 * Checked exception carrying a message; LicenseFetchTask throws it when polling times out.
 */
package MelvaVo;

class LicenseException extends Exception
{
  public LicenseException(String message)
  {
    super(message);
  }
}
